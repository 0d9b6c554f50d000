/*
 * Rewrites the links inside each tag of an HTML page and logs every change it makes. transform
 * resolves the input to a WebItem and works out the page's host prefix and offset. localizeLinks
 * then copies the source character by character, cuts out each tag and hands it to a new
 * LinkAction. That LinkAction reports each link back through setOriginalLink, setLink and
 * setGeneralize, which fill per-tag fields; localizeLinks reads them to splice the new link into
 * the tag and then clears them with setDefaults. doApply supplies the reader, collects the
 * rewritten text in memory and passes it to the configured source outputs, while readExternal and
 * writeExternal persist those outputs and the keep-site-relative flag.
 */
package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.net.URLUtil;
import com.ellelia.reporting.Test;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.NamedToolOutputProvider;
import com.ellelia.tool.OutputProviderBatchContext;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.mime.DefaultMIMETypeProvider;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.packet.TextUsable;
import webtool.site.FileReference;
import webtool.site.Location;
import webtool.site.NamedReference;
import webtool.site.SourceProvider;
import webtool.site.URLReference;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.tool.gui.LocalizerControl;

/**
 * Rewrites absolute links in HTML files to site relative or page relative links (as 
 * directed).
 * Localizer uses a variety of classes internal to webtool.tool for checking the link
 * types, buffered strings for reading in HTML and writing out with rewritten links,
 * and a variety of parameter settings that adjust the behavior of the tool.
 * Localizer responds to the entire source of a page.
 */
public final
class Localizer extends WebTool implements OutputProviderProvider, DefaultMIMETypeProvider
{
    private static final String STR_LOCALIZE_HTML = WebtoolConstants.get("localize.html");

    private static final String STR_TRANSFORMED_SOURCE = WebtoolConstants.get("transformed.source");

    private static final String NL_LOCALIZER = "Localizer";

    /**
     * Format number written by writeExternal; readExternal accepts 1 up to this value, so raising
     * it needs a matching case there.
     */
    private static final int VERSION = 12;

    public static final String DEFAULT_ICON = NL_LOCALIZER;

    /**
     * The string property identifying this Tool.
     */
    public static final String NAME = STR_LOCALIZE_HTML;


    /**
     * When true, LinkAction resolves every link against the page's parent directory and reports it
     * through setLink, transform opens no result window, and localizeLinks logs no changes.
     */
    protected boolean generalizeAll = false;

    /**
     * Receives the rewritten page as text/html in doApply; readExternal replaces it when a stored
     * tool of version 9 or later is read.
     */
    protected ToolOutputProvider sourceOutputs;
    /**
     * Result window that records each change; it is filled on the Swing thread in transform and
     * appended to by localizeLinks.
     */
    protected TextResultWindow output;
    /**
     * Valid only while transform runs: it is set from that method's arguments and cleared before
     * it returns.
     */
    protected Reader reader;
    protected Writer writer;
    protected String host;

    /**
     * Parser for the current tag; a new one is made for each tag and dropped once the tag is
     * written.
     */
    protected LinkAction linkAction;

    /**
     * Set through setLink when the current tag's link should be replaced by link as it stands.
     */
    protected boolean localize;

    /**
     * Set through setGeneralize when the current tag's link should be prefixed with host;
     * localizeLinks checks it before localize.
     */
    protected boolean generalize;

    /**
     * When true and the site base is /, LinkAction leaves site-relative links as they are and
     * turns same-site absolute links into /path.
     */
    protected boolean keepSiteRelativeLinks;

    /**
     * Text of the last link reported for the current tag; its length tells localizeLinks how many
     * characters of the tag to replace.
     */
    protected String originalLink;

    /**
     * Position of originalLink inside the tag buffer, as reported by the link reader; setDefaults
     * resets it to -1.
     */
    protected int index;

    protected int offset;

    /**
     * Replacement written by setLink or setGeneralize; a null value together with generalize means
     * host is inserted and nothing is replaced.
     */
    protected String link;

    public Localizer()
    {
        super(NAME, NL_LOCALIZER);

        this.localize = false;
        this.generalize = false;
        // Site-relative links are kept by default until setKeepSRL or a stored setting changes
        // this.
        this.keepSiteRelativeLinks = true;

        this.sourceOutputs = new MIMESpecificNamedToolOutputProvider(STR_TRANSFORMED_SOURCE, MIMEType.TEXT_HTML, this);
    }
    
    protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive,
                                                    int setupFlags, Context ctx, Test t,
                                                    BatchContext parent) throws InterruptedException
    {
        // endBatch later casts this context to OutputProviderBatchContext.
        return new ErrorOutputBatchContext(isRecursive, ctx, t, parent, null, null, this);
    }
    
    public boolean endBatch(BatchContext b, Context ctx, boolean toolResult) throws InterruptedException
    {
        boolean success = toolResult;
        // Any context that is not an OutputProviderBatchContext raises ClassCastException here. A
        // failed endBatches turns a successful tool result into failure, but never the reverse.
        final OutputProviderBatchContext opbc = (OutputProviderBatchContext) b;
        if (!opbc.endBatches(ctx, success))
        {
            success = false;
        }
        return success;
    }
    
    /**
     * Two localizers are equal when toolEquals holds and their source outputs are equal; the
     * keep-site-relative flag is not compared.
     */
    public boolean equals(Object obj)
    {
       if (!(obj instanceof Localizer)) return false;
       else {
          Localizer other = (Localizer)obj;
          if (!toolEquals(obj) || !sourceOutputs.equals(other.sourceOutputs))
             return false;
          return true;
       }
    }
    
    public int hashCode()
    {
        // Hashes only the name, so localizers that differ only in outputs or flags share a hash.
        return getName().hashCode();
    }

    public void setKeepSRL(boolean b)
    {
        keepSiteRelativeLinks = b;
    }

    public boolean getKeepSRL()
    {
        return keepSiteRelativeLinks;
    }

    public ToolControl getNewControl()
    {
        return new LocalizerControl(this);
    }

    protected int getOffset()
    {
        return offset;
    }

    /**
     * Clears the per-tag state after each tag is written so that one tag's link decision cannot
     * carry over to the next.
     */
    private void setDefaults()
    {
        localize = false;
        generalize = false;
        originalLink = null;
        index = -1;
        link = null;
        linkAction = null;
    }

    protected void setOriginalLink(String s, int i)
    {
        originalLink = s;
        index = i;
    }

    protected void setLink(boolean b, String s)
    {
        // setLink and setGeneralize both overwrite link, so the last call for a tag decides its
        // value.
        localize = b;
        link = s;
    }

    protected void setGeneralize(boolean b, String s)
    {
        generalize = b;
        link = s;
    }

    /**
     * Copies the page from reader to writer unchanged except for tags. A '<' is not written at
     * once: the next character starts a buffer that runs up to and including the next '>', with
     * the '<' put back at its front. The outer loop advances lineno, which labels each logged
     * change.
     */
    private void localizeLinks(WebItem page) throws InterruptedException, IOException
    {
        StringBuffer sb;
        int c;
        boolean inToken = false;
        int lineno = 1;
        Console console = App.getAppConsole();

        while((c = reader.read()) != -1)
        {
            if((char) c == '\n')
            {
                lineno++;
            }

            if(inToken)
            {
                sb = new StringBuffer();
                sb.append('<');
                sb.append((char) c);

                while((c = reader.read()) != -1)
                {
                    sb.append((char) c);
                    if((char) c == '>')
                    {
                        break;
                    }
                }

                inToken = false;

                // The LinkAction constructor passes the tag to doBeginAnchor. The links callback
                // it installs records each link through setOriginalLink and classifies it through
                // checkLinks, which sets the flags read below.
                linkAction = new LinkAction(this,page,sb);

                // If a tag set both flags, generalize takes precedence and localize is ignored.
                if(generalize)
                {
                    if(link == null)
                    {
                        sb.insert(index,host);
                        if(!generalizeAll)
                        {
                            if(console != null)
                            {
                                output.append(new StringBuilder(String.valueOf(page.getRelativePath())).append(":").append(lineno).append(": ").append(originalLink).append(" --> ").append(host).append(originalLink).append("\n").toString());
                            }
                            else
                            {
                                System.out.println(new StringBuilder(String.valueOf(page.getRelativePath())).append(":").append(lineno).append(": ").append(originalLink).append(" --> ").append(host).append(originalLink).append("\n").toString());
                            }
                        }
                    }
                    else
                    {
                        // Cuts originalLink.length() characters starting at index and puts host
                        // plus link in their place.
                        String before = sb.toString().substring(0,index);
                        String after = sb.toString().substring(index + originalLink.length());
                        sb = new StringBuffer(before + host + link + after);
                        if(!generalizeAll)
                        {
                            if(console != null)
                            {
                                output.append(new StringBuilder(String.valueOf(page.getRelativePath())).append(":").append(lineno).append(": ").append(originalLink).append(" --> ").append(host).append(link).append("\n").toString());
                            }
                            else
                            {
                                System.out.println(new StringBuilder(String.valueOf(page.getRelativePath())).append(":").append(lineno).append(": ").append(originalLink).append(" --> ").append(host).append(link).append("\n").toString());
                            }
                        }
                    }
                }
                else if(localize)
                {
                    // Same splice as above but without host, so the link LinkAction computed, for
                    // example a page-relative path, replaces the original text.
                    String before = sb.toString().substring(0,index);
                    String after = sb.toString().substring(index + originalLink.length());
                    sb = new StringBuffer(before + link + after);
                    if(!generalizeAll)
                    {
                        if(console != null)
                        {
                            output.append(new StringBuilder(String.valueOf(page.getRelativePath())).append(":").append(lineno).append(": ").append(originalLink).append(" --> ").append(link).append("\n").toString());
                        }
                        else
                        {
                            System.out.println(new StringBuilder(String.valueOf(page.getRelativePath())).append(":").append(lineno).append(": ").append(originalLink).append(" --> ").append(link).append("\n").toString());
                        }
                    }
                }

                // The tag is written only after all link handling, whether rewritten or not, so
                // the output keeps the original character order.
                for(int i = 0; i < sb.length(); i++)
                {
                    writer.write(sb.charAt(i));
                }

                // Resets originalLink, index, link, both flags and linkAction before the next tag
                // is read.
                setDefaults();

                linkAction = null;
                sb = null;
            }
            else if((char) c == '<')
            {
                inToken = true;
            }
            else
            {
                writer.write((char) c);
            }
        }
    }

    /**
     * Only input whose specific object is a WebItem, or a SourceProvider that resolves to one, is
     * processed. Any other input or missing reference is logged through firewall and returns false
     * before reader or writer is stored.
     */
    protected boolean transform(ToolUsable input, Reader reader, Writer writer)
            throws InterruptedException, IOException
    {
        WebItem page;

        Console console = App.getAppConsole();

        Object obj = input.getSpecific();
        if(obj instanceof WebItem)
        {
            page = (WebItem) obj;
        }
        else if(obj instanceof SourceProvider)
        {
            WebItemReference wi = ((SourceProvider) obj).getSourceReference();
            if(wi == null)
            {
                AppLogger.firewall("");
                return false;
            }
            page = wi.getWebItem();
            if(page == null)
            {
                AppLogger.firewall("");
                return false;
            }
        }
        else
        {
            AppLogger.firewall("");
            return false;
        }

        this.reader = reader;
        this.writer = writer;

        // The result window is fetched and shown on the Swing thread. Off that thread, the caller
        // waits until output is set. The while loop also covers a notify that ran before the wait
        // began.
        // On the event thread it does not wait, since blocking there would hold up the very thread
        // the Runnable needs.
        if(!generalizeAll && (console != null))
        {
            final Object lock = new Object();
            SwingUtil.invokeSoonest(new Runnable()
            {
                public void run()
                {
                    output = (TextResultWindow) console.getResultWindow(Localizer.this,true);
                    console.showResults(output);
                    synchronized(lock)
                    {
                        lock.notifyAll();
                    }
                }
            });
            if(!SwingUtil.isEventDispatchThread())
            {
                synchronized(lock)
                {
                    while(output == null)
                    {
                        lock.wait();
                    }
                }
            }
        }

        Location source = page.getSource();

        // Sources without an HTTP connection get offset 0 and keep whatever host was set before.
        if(source.hasHTTPConnection())
        {
            URL url = source.getURL();
            host = url.getProtocol() + "://" + url.getHost() + (url.getPort() == -1 ? "" : ":" + url.getPort());

            String base = page.getSite().getHTTPBase(3);
            // A null base counts as empty, so offset is then just the host length.
            offset = host.length() + ((base == null) ? 0 : base.length());
        }
        else
        {
            offset = 0;
        }

        localizeLinks(page);

        this.reader = null;
        this.writer = null;

        return true;
    }

    /**
     * Opens a reader according to what the input wraps: a WebItem, a File, a URL, or an input that
     * is itself a DataProvider. It also records a reference that names the output. A failure to
     * open is logged and marks the run failed. If no reader results, nothing is written and false
     * is returned.
     */
    protected boolean doApply(ToolUsable input, BatchContext batchContext, Context context)
            throws InterruptedException
    {
        OutputProviderBatchContext bc = (OutputProviderBatchContext) batchContext;
        boolean success = false;
        boolean failed = false;

        
        Object item = input.getSpecific();
        Reader reader = null;
        WebItemReference ref = null;

        if (item instanceof WebItem)
        {
            ref = (WebItem)item;
            try {
                reader = ((WebItem) item).getReader(batchContext);
            } catch (IOException e) {
                AppLogger.logException(e);
                failed = true;
            }
        }
        else if (item instanceof File)
        {
           File file = (File) item;
           ref = FileReference.create(file, input, this);
           try {
              reader = new FileReader(file);
           } catch (IOException e) {
              AppLogger.logException(e);
              failed = true;
           }
        }
        else if (item instanceof URL)
        {
           URL url = (URL) item;
           ref = new URLReference(url);
           try {
              reader = URLUtil.createReader(url);
           } catch (IOException e) {
              AppLogger.logException(e);
              failed = true;
           }
        }
        else if (input instanceof DataProvider)
        {
           DataProvider provider = (DataProvider) input;
           if (provider instanceof SourceProvider)
              ref = (((SourceProvider)item).getSourceReference());
           else 
              ref = new NamedReference(provider);
           try {
              reader = provider.getReader();
           } catch (IOException e) {
              AppLogger.logException(e);
              failed = true;
           }
        }

        if(reader != null)
        {
           // Output is collected in memory so it can be wrapped as a text usable after the reader
           // is closed.
           StringWriter writer = new StringWriter();

            try
            {
                success = transform(input, reader, writer);
               writer.close(); // No-op, no effect
            }
            catch(IOException e)
            {
                AppLogger.logException(e);
                failed = true;
                success = false;
            }
            finally
            {
                // The reader is closed whether transform succeeded, returned false or threw.
                try
                {
                    reader.close();
                }
                catch(IOException e)
                {
                    AppLogger.logException(e);
                }
            }

            // Outputs are produced only after a successful transform and when at least one output
            // is configured; doFileOutputs can still turn success into failure.
            if(success && !sourceOutputs.isEmpty())
            {
                String text = writer.toString();
                TextUsable textUsable = new SourceProvidingTextUsable(ref, text,
                    MIMEType.TEXT_HTML);
                if(ref != null)
                {
                    // The identifier combines this tool's name with the reference's name, and is
                    // set only when a reference exists.
                    textUsable.setIdentifier(WebtoolConstants.get("transformed.compound", 
                                                                  getName(), ref.getName()));
                }
                success = bc.doFileOutputs(sourceOutputs, textUsable, context, success);
            }
        }
        // A true result needs a successful transform and output step, and no reader or I/O failure
        // logged along the way.
        if(success && !failed)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public boolean accepts(ToolUsable obj)
    {
       // Beyond the base check, the specific object must be a WebItem or a SourceProvider whose
       // reference resolves to a WebItem, which is what transform needs. The type must also be
       // HTML.
       if (super.accepts(obj)) {
          Object item = obj.getSpecific();
          if (!(item instanceof WebItem)) {
             if (!(item instanceof SourceProvider)) return false;
             else {
                WebItemReference ref = ((SourceProvider)item).getSourceReference();
                if (ref == null || ref.getWebItem() == null)
                   return false;
             }
          }
          return getType(obj).isHTML();
       }
       return false;
    }
    
    public static boolean canAccept(ToolUsable usable)
    {
       // Checks only the HTML type, without the WebItem requirement that accepts adds.
       return getType(usable).isHTML();
    }

    public void readExternal(SerializationInput in)
            throws ClassNotFoundException, IOException
    {
        int version = in.readIntVersion();

        // Any version outside 1 to 12 raises UnsupportedVersion.
        if(version < 1 || version > 12)
        {
            throw new UnsupportedVersion(version);
        }

        // Versions before 8 use the older tool layout and keep the constructor's outputs and
        // keep-site-relative flag.
        if(version < 8) 
        {
           oldToolReadExternal(in, version);
        }
        else 
        {
           super.readExternal(in);
           switch(version) 
           {
           // Unreachable for 8 to 12 because of the range check above.
           default:
              throw new UnsupportedVersion(version);
           case 12:
           case 11:
           case 10:
           case 9:
              // Versions 9 to 12 store the source outputs; version 8 keeps the outputs made by the
              // constructor.
              this.sourceOutputs = ToolOutputProvider.readFrom(in, this);
              // Outputs stored before version 10 are wrapped so they carry the text/html MIME
              // type.
              if (version < 10) 
              {
                  this.sourceOutputs = new MIMESpecificNamedToolOutputProvider(
                                            (NamedToolOutputProvider) sourceOutputs, MIMEType.TEXT_HTML);
              }
       
           // Versions 9 to 11 fall through to this empty case, then read the flag.
           case 8:
           }
           // The flag defaults to true when it is absent.
           this.keepSiteRelativeLinks = in.readBoolean("keepSiteRelativeLinks", true); 
        }

        if(version < 12)
        {
            // Reads of any version before 12 reset the icon to DEFAULT_ICON.
            setIconName(DEFAULT_ICON);
        }
    }

    public void writeExternal(SerializationOutput out)
            throws IOException
    {
        // Writes in the order readExternal reads version 12: version number, base tool data,
        // source outputs, then the flag.
        out.writeIntVersion(VERSION);
        super.writeExternal(out);

        sourceOutputs.writeOn(out);
        
        out.writeBoolean(keepSiteRelativeLinks, "keepSiteRelativeLinks", true);
    }
    
    public Iterator getOutputProviders()
    {
        // Returns an iterator over a single element, the source outputs.
        Vector providers = new Vector();
        providers.addElement(sourceOutputs);
        return providers.iterator();
    }
    
    public MIMEType getDefaultMIMEType()
    {
        return MIMEType.TEXT_HTML;
    }
                 
    public boolean isSuccessIndicator()
    {
        return true;
    }
    
    public int hasErrorOutput()
    {
        return 0;
    }
    public boolean hasNonErrorOutput()
    {
        return false;
    }
}
