/*
 * Builds the rule-evaluation parts for file rules, whose inputs are local java.io.File objects or
 * site WebItems. createLookup maps a property name, case-insensitively, to a DefaultLookup. Each
 * lookup's test computes a value from whichever kind of object it receives, reading the local
 * disk, an FTP connection or HTTP for remote static items. createDispatcher adds the Children and
 * Parent relations as node clients whose getNode returns child lists or an ancestor enumeration,
 * and falls back to the superclass for any other component. Output clients and getEnforcer all use
 * the FileEnforcer passed to the constructor.
 */
package webtool.wizard.files;

import com.ellelia.app.App;
import com.ellelia.net.FTPConnection;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.IOException;

import webtool.app.WebtoolApp;
import webtool.mime.MIMEType;
import webtool.site.Location;
import webtool.site.StaticItem;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.wizard.Chooser;
import webtool.wizard.DefaultLookup;
import webtool.wizard.EnforcerClient;
import webtool.wizard.GenericClientCreator;
import webtool.wizard.Lookup;
import webtool.wizard.NodeClient;
import webtool.wizard.OutputClient;
import webtool.wizard.SingleEnforcer;
import webtool.wizard.WizardEnforcer;
import webtool.wizard.WizardOutput;

import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.ParentComponent;

public class FileCreator extends GenericClientCreator
{
    private static final String NL_FILEC_REATOR = "FileCreator"; //$NON-NLS-1$
    private static final String NL_UNEXPECTED_INDIRECT_NODE = "Unexpected indirect NodeComponent."; //$NON-NLS-1$
    private static final String NL_NULL_FIELD_REQUIRED = "Null field required by rule"; //$NON-NLS-1$
    /**
     * Property names from here through HasHTTPAccess are matched with equalsIgnoreCase in
     * createLookup, so "size" and "SIZE" both select the Size lookup.
     */
    private static final String NL_SIZE = "Size"; //$NON-NLS-1$
    private static final String NL_LAST_MODIFIED = "LastModified"; //$NON-NLS-1$
    private static final String NL_NAME = "Name"; //$NON-NLS-1$
    private static final String NL_IS_DIRECTORY = "IsDirectory"; //$NON-NLS-1$
    private static final String NL_MIME_TYPE = "MimeType"; //$NON-NLS-1$
    private static final String NL_HAS_LOCAL_ACCESS = "HasLocalAccess"; //$NON-NLS-1$
    private static final String NL_HAS_FTP_ACCESS = "HasFTPAccess"; //$NON-NLS-1$
    private static final String NL_HAS_HTTP_ACCESS = "HasHTTPAccess"; //$NON-NLS-1$
    /**
     * Children and Parent are compared with equals in createDispatcher, so unlike the lookup names
     * they must match case exactly.
     */
    private static final String NL_CHILDREN = "Children"; //$NON-NLS-1$
    private static final String NL_PARENT = "Parent"; //$NON-NLS-1$

    /**
     * Shared by both output client kinds and returned by getEnforcer, so reports and lookups from
     * rule output go back to this enforcer.
     */
    protected FileEnforcer enforcer;

    public FileCreator(FileEnforcer e)
    {
        enforcer = e;
    }

    /**
     * Each rule is enforced by a FileDeepEnforcer, which hands the single input File or WebItem to
     * the client in one call.
     */
    protected SingleEnforcer create(EnforcerClient client)
    {
        return new FileDeepEnforcer(client);
    }

    public String getName()
    {
        return NL_FILEC_REATOR;
    }

    protected NodeClient createNodeClient(NodeComponent c, Lookup lookup)
    {
        // Only direct components are supported. A direct component gets a node client whose nodes
        // are whatever the given lookup yields.
        if (c.isIndirect())
        {
            throw new IllegalArgumentException(NL_UNEXPECTED_INDIRECT_NODE);
        }
        return new FileVisitorNodeLookup(c, this, lookup);
    }

    public Lookup createLookup(String name)
    {
        // ret is never assigned, so when no branch below matches the name, null is returned for an
        // unknown field name.
        Lookup ret = null;
        if (name == null)
        {
            throw new IllegalArgumentException(NL_NULL_FIELD_REQUIRED);
        }
        // Size
        if (name.equalsIgnoreCase(NL_SIZE))
        {
            // For a File, Size is its byte length, and File.length gives 0 for a missing file. For
            // a StaticItem, the size comes from local disk, from the FTP server or over HTTP,
            // chosen in that order by the item's Location. Any other object leaves no value set.
            return new DefaultLookup()
            {
                protected void test(Object o)
                {
                    if (o instanceof File)
                    {
                        setValue(new Long(((File) o).length()));
                    }
                    else if (o instanceof StaticItem)
                    {
                        StaticItem item = (StaticItem) o;
                        Location source = item.getSource();
                        if (source.isLocal())
                        {
                            // For a local source, the File returned by getLocalDirectory for the
                            // item is the one whose length is read.
                            File f = source.getLocalDirectory(item);
                            setValue(new Long(f.length()));
                        }
                        else if (source.hasFTPConnection())
                        {
                            App app = App.getApp();
                            try
                            {
                                // A new FTP connection is opened for each lookup and reports to
                                // the application console. The finally block disconnects even when
                                // getSize throws.
                                FTPConnection ftp = source.connectFTP(app
                                        .getConsole());
                                try
                                {
                                    String s = item.getRelativePath(source);
                                    long size = ftp.getSize(s);
                                    setValue(new Long(size));
                                }
                                finally
                                {
                                    ftp.disconnect();
                                }
                            }
                            catch (InterruptedException e)
                            {
                                // the interrupt flag is restored; no value is set
                                Thread.currentThread().interrupt();
                            }
                            catch (IOException e)
                            {
                                // An IOException from connecting or from the size query is logged,
                                // and the lookup ends with no value.
                                AppLogger.logException(e);
                            }
                        }
                        else
                        {
                            // A source that is neither local nor FTP is read over HTTP, through a
                            // helper built on the current project.
                            HttpHelper helper = new HttpHelper(WebtoolApp
                                    .getWebtoolApp().getProject());
                            try
                            {
                                long s = helper.getSize(item);
                                setValue(new Long(s));
                            }
                            catch (InterruptedException e)
                            {
                                // the interrupt flag is restored; no value is set
                                Thread.currentThread().interrupt();
                            }
                            catch (IOException e)
                            {
                                AppLogger.logException(e);
                            }
                        }
                    }
                }
            };
        }
        // LastModified
        if (name.equalsIgnoreCase(NL_LAST_MODIFIED))
        {
            // LastModified follows the same local, FTP, HTTP order as Size. It uses
            // File.lastModified, which gives 0 for a missing file, or the FTP or HTTP
            // last-modified query, and stores the result as a Long.
            return new DefaultLookup()
            {
                protected void test(Object o)
                {
                    if (o instanceof File)
                    {
                        setValue(new Long(((File) o).lastModified()));
                    }
                    else if (o instanceof StaticItem)
                    {
                        StaticItem item = (StaticItem) o;
                        Location source = item.getSource();
                        if (source.isLocal())
                        {
                            File f = source.getLocalDirectory(item);
                            setValue(new Long(f.lastModified()));
                        }
                        else if (source.hasFTPConnection())
                        {
                            App app = App.getApp();
                            try
                            {
                                // As with Size, each call opens its own connection and always
                                // disconnects in the finally block.
                                FTPConnection ftp = source.connectFTP(app
                                        .getConsole());
                                try
                                {
                                    String s = item.getRelativePath(source);
                                    long mod = ftp.getLastModified(s);
                                    setValue(new Long(mod));
                                }
                                finally
                                {
                                    ftp.disconnect();
                                }
                            }
                            catch (InterruptedException e)
                            {
                                // the interrupt flag is restored; no value is set
                                Thread.currentThread().interrupt();
                            }
                            catch (IOException e)
                            {
                                AppLogger.logException(e);
                            }
                        }
                        else
                        {
                            HttpHelper helper = new HttpHelper(WebtoolApp
                                    .getWebtoolApp().getProject());
                            try
                            {
                                long s = helper.getLastModified(item);
                                setValue(new Long(s));
                            }
                            catch (InterruptedException e)
                            {
                                // the interrupt flag is restored; no value is set
                                Thread.currentThread().interrupt();
                            }
                            catch (IOException e)
                            {
                                AppLogger.logException(e);
                            }
                        }
                    }
                }
            };
        }
        // Name
        if (name.equalsIgnoreCase(NL_NAME))
        {
            // Name uses File.getName for files, which is the last path segment:
            // "/site/docs/index.html" gives "index.html". WebItems supply their own name, and
            // other objects leave no value.
            return new DefaultLookup()
            {
                protected void test(Object o)
                {
                    if (o instanceof File)
                    {
                        setValue(((File) o).getName());
                    }
                    else if (o instanceof WebItem)
                    {
                        setValue(((WebItem) o).getName());
                    }
                }
            };
        }
        // IsDirectory
        if (name.equalsIgnoreCase(NL_IS_DIRECTORY))
        {
            // Unlike the other lookups, IsDirectory sets a value for every input. A File reports
            // isDirectory(), a WebDirectory reports true, and anything else reports false,
            // including plain WebItems and null.
            return new DefaultLookup()
            {
                protected void test(Object o)
                {
                    if (o instanceof File)
                    {
                        setValue(new Boolean(((File) o).isDirectory()));
                    }
                    else if (o instanceof WebDirectory)
                    {
                        setValue(App.TRUE);
                    }
                    else
                    {
                        setValue(App.FALSE);
                    }
                }
            };
        }
        // MimeType
        if (name.equalsIgnoreCase(NL_MIME_TYPE))
        {
            // For files, the MIME type comes from the application's MIME table keyed by the File.
            // WebItems report their own type. The stored value is the type's string form.
            return new DefaultLookup()
            {
                protected void test(Object o)
                {
                    if (o instanceof File)
                    {
                        MIMEType type = WebtoolApp.getWebtoolApp().getMIME()
                                .getType((File) o);
                        setValue(type.toString());
                    }
                    else if (o instanceof WebItem)
                    {
                        MIMEType type = ((WebItem) o).getMIMEType();
                        setValue(type.toString());
                    }
                }
            };
        }
        // HasLocalAccess
        if (name.equalsIgnoreCase(NL_HAS_LOCAL_ACCESS))
        {
            // A File always counts as local. A WebItem is local when its Location is local. Other
            // objects leave no value.
            return new DefaultLookup()
            {
                protected void test(Object o)
                {
                    if (o instanceof File)
                    {
                        setValue(App.TRUE);
                    }
                    else if (o instanceof WebItem)
                    {
                        Location source = ((WebItem) o).getSource();
                        setValue(source.isLocal() ? App.TRUE : App.FALSE);
                    }
                }
            };
        }
        // HasFTPAccess
        if (name.equalsIgnoreCase(NL_HAS_FTP_ACCESS))
        {
            // A File never has FTP access. A WebItem has it exactly when its Location has an FTP
            // connection.
            return new DefaultLookup()
            {
                protected void test(Object o)
                {
                    if (o instanceof File)
                    {
                        setValue(App.FALSE);
                    }
                    else if (o instanceof WebItem)
                    {
                        Location source = ((WebItem) o).getSource();
                        setValue(source.hasFTPConnection() ? App.TRUE
                                : App.FALSE);
                    }
                }
            };
        }
        // HasHTTPAccess
        if (name.equalsIgnoreCase(NL_HAS_HTTP_ACCESS))
        {
            // A File never has HTTP access. A WebItem has it exactly when its Location has an HTTP
            // connection.
            return new DefaultLookup()
            {
                protected void test(Object o)
                {
                    if (o instanceof File)
                    {
                        setValue(App.FALSE);
                    }
                    else if (o instanceof WebItem)
                    {
                        Location source = ((WebItem) o).getSource();
                        setValue(source.hasHTTPConnection() ? App.TRUE
                                : App.FALSE);
                    }
                }
            };
        }
        return ret;
    }

    /**
     * Child and Parent are custom elements
     */

    public EnforcerClient createDispatcher(ParentComponent pc, EnforcerClient nc)
    {
        // client stays null unless pc is a NodeComponent whose property is exactly Children or
        // Parent. In that case the superclass builds the dispatcher instead.
        EnforcerClient client = null;
        if (pc instanceof NodeComponent)
        {
            NodeComponent c = (NodeComponent) pc;
            String name = c.getProperty().toString();
            // Child
            if (name.equals(NL_CHILDREN))
            {
                // For Children, a File yields the File[] from listFiles, which is null for a
                // non-directory. A WebDirectory yields its children Vector, and anything else
                // yields null.
                client = new FileVisitorNodeClient(c, this)
                {
                    public Object getNode(Object n)
                    {
                        if (n instanceof File)
                        {
                            return ((File) n).listFiles();
                        }
                        if (n instanceof WebDirectory)
                        {
                            return ((WebDirectory) n).getChildren();
                        }
                        return null;
                    }
                };
            }
            // Parent
            if (name.equals(NL_PARENT))
            {
                // For Parent, the enumeration starts at the direct parent and climbs to the root,
                // without the item itself. For example, /a/b/c.txt gives /a/b, then /a, then /.
                client = new FileVisitorNodeClient(c, this)
                {
                    public Object getNode(Object n)
                    {
                        if (n instanceof File)
                        {
                            return new FileParentEnumeration(((File) n)
                                    .getParentFile());
                        }
                        else if (n instanceof WebItem)
                        {
                            return new WebItemParentEnumeration(((WebItem) n)
                                    .getParent());
                        }
                        return null;
                    }
                };
            }
        }
        // Only the custom Children and Parent clients have the component's triggers attached here.
        // Any other dispatcher comes entirely from the superclass.
        if (client == null)
        {
            client = super.createDispatcher(pc, nc);
        }
        else
        {
            addTrigger(client, pc);
        }
        return client;
    }

    public Chooser createChooser(NodeComponent nc)
    {
        // Accepts every object, null included, so the chooser never filters nodes for file rules.
        return new Chooser()
        {
            public boolean accept(Object obj)
            {
                return true;
            }
        };
    }

    // Output Clients

    protected OutputClient createOutputClient(OutputComponent c)
    {
        // Plain output clients report through the FileEnforcer. The overload below also receives a
        // WizardOutput to pass into the client.
        return new FileOutputClient(enforcer, c, this);
    }

    protected OutputClient createOutputClient(OutputComponent c,
            WizardOutput output)
    {
        return new FileWizardOutputClient(enforcer, c, this, output);
    }

    public WizardEnforcer getEnforcer()
    {
        return enforcer;
    }
}
