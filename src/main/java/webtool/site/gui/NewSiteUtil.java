/*
 * Decides what happens when a scan reaches a URL that no project site covers: reuse a matching
 * site, create one, add its host as an alias of another site, or skip it. createNewSite first
 * calls getSiteFromProject, which looks the URL up and directly creates HTTP or HTTPS sites the
 * project does not restrict. Only when that yields null does getAddNewSite run the AddNewSite hook
 * or prompt the user, answering 0 (skip), 1 (alias) or 2 (create). The user's "do not show"
 * answers are kept in project data under SKIP_ALL and SKIP_SITE, and showDialog reads them to
 * suppress later prompts.
 */
package webtool.site.gui;

import com.ellelia.api.Application;
import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.gui.ModalDialog;
import com.ellelia.gui.MultilineLabel;
import com.ellelia.scripting.DefaultHook;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.WebtoolConsole;
import webtool.project.WebProject;
import webtool.project.gui.ProjectTree;
import webtool.site.AuxData;
import webtool.site.AuxDataVector;
import webtool.site.AuxString;
import webtool.site.Location;
import webtool.site.ScanningEngineUser;
import webtool.site.TargetLocation;
import webtool.site.TransientBoolean;
import webtool.site.WebItem;
import webtool.site.WebSite;

public class NewSiteUtil
{
    private static final String STR_ADD_NEW_SITE_HOOK_FAILED     =
                                    WebtoolConstants.get("addnewsite.hook.failed");
    private static final String STR_ADD_AS_ALIAS                 =
                                    WebtoolConstants.get("add.as.alias.of");
    private static final String STR_DO_NOT_SHOW                  =
                                    WebtoolConstants.get("do.not.show.this");
    private static final String STR_CREATE_NEW_SITE              =
                                    WebtoolConstants.get("create.new.site");
    private static final String STR_CHOOSE_ALIAS_SITE            =
                                    WebtoolConstants.get("add.as.alias");

    /**
     * Name under which the hook below is built.
     */
    private static final String NL_ADD_NEW_SITE                  = "AddNewSite";
    private static final String NL_NEW_SITE_UTIL_SKIP_SITE       =
                                    "NewSiteUtil.skip_site";
    private static final String NL_NEW_SITE_UTIL_SKIP_ALL        =
                                    "NewSiteUtil.skip_all";
    private static final String NL_CENTER                        = "Center";
    private static final String NL_SOUTH                         = "South";
    private static final String NL_HTTP                          = "http";
    private static final String NL_HTTPS                         = "https";

    /**
     * Consulted before any prompt; once it is not empty, its result decides create or skip without
     * asking the user.
     */
    public static DefaultHook addNewSiteHook = new DefaultHook(NL_ADD_NEW_SITE);

    public static final String SKIP_SITE                        =
                                    NL_NEW_SITE_UTIL_SKIP_SITE;
    /**
     * Project data key for a TransientBoolean; any stored value suppresses the prompt, and the
     * value itself becomes the answer for suppressed URLs.
     */
    public static final String SKIP_ALL                         =
                                    NL_NEW_SITE_UTIL_SKIP_ALL;

    /**
     * Returns 2 to create a site, 1 to create it as an alias and 0 to skip; a malformed url throws
     * from the URL constructor.
     */
    private static int getAddNewSite( String url, boolean showAlways, ScriptingContext context )
        throws MalformedURLException
    {
        /*
         * First try running the AddNewSite hook method, if any.
         */
        if (!addNewSiteHook.isEmpty()) {
            try {
                // The hook gets the URL as its only argument and can only answer create (2) or
                // skip (0), never alias.
                Object[] ret = addNewSiteHook.collect(new Object[]{url}, context);
                if (!addNewSiteHook.isTrue(ret)) {
                    return 0;
                }
                return 2;
            }
            catch (UserMethodException e) {
                // A failing hook is reported and control falls through to the prompt logic, as if
                // no hook were set.
                e.showMessage(STR_ADD_NEW_SITE_HOOK_FAILED + " ", JOptionPane.ERROR_MESSAGE);
            }
            // fall through
        }

        WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
        // Without a console there is no parent for the prompt, so the URL is skipped.
        if (console == null) {
            return 0;
        }

        URL newUrl = new URL(url);
        String siteUrl = newUrl.getProtocol() + "://" + newUrl.getHost();
        int port = newUrl.getPort();
        if (port >= 0) {
            siteUrl += ":" + String.valueOf(port);
        }

        WebProject project = WebtoolApp.getWebtoolApp().getProject();

        // A suppressed prompt answers from SKIP_ALL: stored true gives 2; stored false, or a root
        // listed only in SKIP_SITE, gives 0. showAlways ignores both lists.
        if (!showAlways && !showDialog(siteUrl)) {
            TransientBoolean skipAllFlag = (TransientBoolean) project.getProjectData(SKIP_ALL);
            if ((skipAllFlag != null) && skipAllFlag.getValue()) {
                return 2;
            }
            return 0;
        }

        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( NL_CENTER, new MultilineLabel( WebtoolConstants.get( "url.is.external.compound", url ) ) );

        JPanel buttons = new JPanel( new BorderLayout() );
        buttons.setBorder(new EmptyBorder(20, 0, 0, 0));

        final JCheckBox addAsAlias = new JCheckBox( STR_ADD_AS_ALIAS );
        buttons.add( NL_CENTER, addAsAlias );

        // Alias is offered only if some other site has the same protocol and a different host.
        if (!getPotentialAliases(newUrl).hasNext()) {
            addAsAlias.setEnabled(false);
        }

        final JCheckBox skipAll = new JCheckBox( STR_DO_NOT_SHOW );

        // "Do not show" is offered only when the prompt is optional; ticking alias clears and
        // disables it, so an alias answer is never stored as the global answer.
        if (!showAlways) {
            buttons.add( NL_SOUTH, skipAll );

            addAsAlias.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    if (addAsAlias.isSelected()) {
                        skipAll.setSelected(false);
                        skipAll.setEnabled(false);
                    }
                    else {
                        skipAll.setEnabled(true);
                    }
                }
            } );
        }

        panel.add( NL_SOUTH, buttons );

        boolean create = false;

        if (SwingUtil.isEventDispatchThread()) {
            // 0 is JOptionPane.YES_OPTION; closing the dialog returns a different value and leaves
            // create false.
            if (JOptionPane.showConfirmDialog(console, panel, STR_CREATE_NEW_SITE, JOptionPane.YES_NO_OPTION) == 0) {
                create = true;
            }
        }
        else {
            // Off the event thread, the pane is wrapped in its own ModalDialog, parented to the
            // focused window when it is a Frame or Dialog.
            final JOptionPane pane = new JOptionPane( panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION );

            Window focusOwner = console.getCurrentlyFocusedWindow();

            final ModalDialog dialog;

            if (focusOwner instanceof Frame) {
                dialog = new ModalDialog( (Frame) focusOwner, STR_CREATE_NEW_SITE );
            }
            else if (focusOwner instanceof Dialog) {
                dialog = new ModalDialog( (Dialog) focusOwner, STR_CREATE_NEW_SITE );
            }
            else {
                dialog = new ModalDialog( STR_CREATE_NEW_SITE );
            }

            pane.addPropertyChangeListener(
                new PropertyChangeListener()
                {
                    public void propertyChange( PropertyChangeEvent event )
                    {
                        // Only a value change from this pane while the dialog is showing closes
                        // it, so the answer is captured once.
                        if (dialog.isVisible() && (event.getSource() == pane) &&
                                (event.getPropertyName().equals(JOptionPane.VALUE_PROPERTY) ||
                                 event.getPropertyName().equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                            dialog.setVisible( false );
                            dialog.dispose();
                        }
                    }
                }
             );

            pane.validate();
            dialog.getContentPane().add( pane );

            ForegroundDialog.show( dialog );

            // The answer is read from the pane after the show call; anything other than an Integer
            // equal to YES_OPTION leaves create false.
            Object value = pane.getValue();
            if (value instanceof Integer) {
                if (((Integer) value).intValue() == JOptionPane.YES_OPTION) {
                    create = true;
                }
            }
        }

        // write "Do not show this" selection to the project data

        if (skipAll.isSelected()) {
            if (create) {
                project.putProjectData(SKIP_ALL, WebItem.TRANSIENT_TRUE);
            }
            else {
                project.putProjectData(SKIP_ALL, WebItem.TRANSIENT_FALSE);
            }
        }
        else {
            // Declining records the site root in SKIP_SITE (created on first use, no duplicates),
            // so showDialog skips later prompts for that root; accepting removes any old entry for
            // it.
            AuxDataVector adv = (AuxDataVector) project.getProjectData(SKIP_SITE);
            AuxString s = new AuxString(siteUrl);

            if (!create) {
                if (adv == null) {
                    adv = new AuxDataVector( new Vector<AuxData>() );
                    project.putProjectData(SKIP_SITE, adv);
                }
                if (!adv.contains(s)) {
                    adv.add(s);
                }
            }
            else if ((adv != null) && adv.contains(s)) {
                adv.removeElement(s);
            }

        }

        // Alias needs both a yes answer and the ticked box; a ticked box with no still yields 0.
        if (create && addAsAlias.isSelected()) {
            return 1;
        }
        return create ? 2 : 0;
    }

    private static Iterator getPotentialAliases( URL url )
    {
        WebProject project = WebtoolApp.getWebtoolApp().getProject();

        Vector aliasSites = new Vector();

        for (Iterator sites = project.getSites(); sites.hasNext(); ) {
            WebSite site = (WebSite) sites.next();

            if (site.getSource() instanceof TargetLocation) {
                // always filter out target locations
                continue;
            }

            URL siteURL = site.getSource().getURL();

            if ((siteURL != null) &&
                !siteURL.getHost().equalsIgnoreCase(url.getHost()) &&
                siteURL.getProtocol().equals(url.getProtocol()))
            {
                aliasSites.add(site);
            }
        }

        return aliasSites.iterator();
    }

    /**
     * Returns false when SKIP_ALL holds any value, true or false, or when url equals a SKIP_SITE
     * entry ignoring case; otherwise true.
     */
    private static boolean showDialog( String url )
    {
        WebProject project = WebtoolApp.getWebtoolApp().getProject();

        // Check if 'Do not show this' by itself is set

        TransientBoolean skipAllFlag = (TransientBoolean) project.getProjectData(SKIP_ALL);
        if (skipAllFlag != null) {
            return false; // do not show
        }

        AuxDataVector adv = (AuxDataVector) project.getProjectData(SKIP_SITE);
        if (adv != null) {
            for (int i = 0; i < adv.size(); i++) {
                String site = adv.elementAt(i).toString();
                if (url.equalsIgnoreCase(site)) {
                    return false; // do not show
                }
            }
            return true;
        }

        return true;
    }

    public static WebSite createNewSite( String url, boolean showAlways, ScanningEngineUser project )
    {
        // Uses the application's current scripting context for the hook.
        return createNewSite( url, showAlways, project, Application.getContext() );
    }

    /**
     * Returns an existing or automatically created site first; otherwise acts on getAddNewSite's
     * code, returning null for skip or for a malformed URL.
     */
    public static WebSite createNewSite( String url, boolean showAlways, ScanningEngineUser project, ScriptingContext context )
    {
        try {
            WebSite site = getSiteFromProject( project, url );

            if (site != null) {
                return site;
            }

            int create = getAddNewSite( url, showAlways, context );

            if (create == 2) {
                site = project.createWebSite( url, false );
            }
            else if (create == 1) {
                // The URL was already parsed without error above, so this re-parse matches it; the
                // result is whatever lookup finds once the alias dialog closes, null if it was
                // cancelled.
                URL aURL = new URL(url);
                site = addAsAlias(aURL);
            }

            return site;
        }
        catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Order matters: an existing site is returned even for non-HTTP or restricted URLs, and only
     * then do the protocol and restriction checks stop creation by returning null.
     */
    public static WebSite getSiteFromProject( ScanningEngineUser project, String url ) throws MalformedURLException
    {
        URL aUrl = new URL( url );

        // First try and find an existing site.
        WebSite site = project.lookup( aUrl );
        if (site != null) {
            return site;
        }

        if (aUrl.getProtocol() == null) {
            // break out when the protocol is absent
            return null;
        }

        if (!aUrl.getProtocol().equals( NL_HTTP ) && !aUrl.getProtocol().equals( NL_HTTPS )) {
            // limit site creation to HTTP and HTTPS sites only.
            return null;
        }

        // If a site restriction applies, return null to indicate that the
        // site should not be created nor scanned.
        if (!project.isRestricted( aUrl.toString() )) {
            return project.createWebSite( url, false );
        }

        return null;
    }

    /**
     * Unlike createNewSite, this creates a site even when getSiteFromProject refuses one for a
     * non-HTTP(S) or restricted URL, with no hook or prompt.
     */
    public static WebSite createNewSiteSilently( String url, ScanningEngineUser project )
    {
        try {
            // First try and find an existing site.
            WebSite site = getSiteFromProject( project, url );
            if (site != null) {
                return site;
            }

            return project.createWebSite( url, false );
        }
        catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Runs the alias dialog on the event thread and waits for it; interruption or a dialog
     * exception is logged and the lookup still runs.
     */
    private static WebSite addAsAlias( final URL url )
    {
        try {
            SwingUtil.invokeAndWait(
                new Runnable()
                {
                    public void run()
                    {
                        showAddAsAliasDialog(url);
                    }
                }
            );
        }
        catch (InterruptedException e) {
            AppLogger.logException(e);
        }
        catch (InvocationTargetException e) {
            AppLogger.logException(e);
        }

        WebProject project = WebtoolApp.getWebtoolApp().getProject();

        // Finds the chosen site only if its aliases now cover url's host; otherwise null.
        return project.lookup(url);
    }

    private static void showAddAsAliasDialog( final URL url )
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(NL_CENTER, new MultilineLabel(WebtoolConstants.get("choose.a.site.compound", url.toString())));

        WebProject project = WebtoolApp.getWebtoolApp().getProject();

        // The tree lists only the candidates from getPotentialAliases.
        final ProjectTree tree = ProjectTree.create(project, getPotentialAliases(url));
 
        tree.addTreeSelectionListener(
            new TreeSelectionListener()
            {
                public void valueChanged( TreeSelectionEvent event )
                {
                    TreePath path = event.getPath();

                    if (path != null) {
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                        if (node != null) {
                            // A selected project node is cleared, so OK can only pass on a site or
                            // nothing.
                            if (node.getUserObject() instanceof WebProject) {
                                tree.clearSelection();
                            }
                        }
                    }
                }
            }
        );

        panel.add(NL_SOUTH, new JScrollPane(tree));

        WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();

        int choice = JOptionPane.showConfirmDialog( console, panel, STR_CHOOSE_ALIAS_SITE, JOptionPane.OK_CANCEL_OPTION );

        if (choice == JOptionPane.OK_OPTION) {
            Object selected = tree.getSelectedObject();

            // The host alone, without protocol or port, is appended to a copy of the site's
            // aliases and the whole list is set back; an existing equal alias is not checked for.
            if (selected instanceof WebSite) {
                WebSite site = (WebSite) selected;

                Location loc = site.getSource();
                Vector aliases = new Vector();
                for (Iterator existing = loc.getAliases(); existing.hasNext(); ) {
                    aliases.add(existing.next());
                }
                aliases.add(url.getHost());

                loc.setAliases(aliases);
            }
            else if (selected != null) {
                // unexpected selection type
                AppLogger.firewall(Util.debugString(selected));
            }
        }
    }
}
