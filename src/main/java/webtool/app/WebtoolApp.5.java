package webtool.app;
import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.app.AttributeProvider;
import com.ellelia.app.NamedObjectHandler;
import com.ellelia.app.PopupMessage;
import com.ellelia.data.DataSourceNameChangeListener;
import com.ellelia.file.BaseFile;
import com.ellelia.help.BrowserConfiguration;
import com.ellelia.nativecode.NativeDDE;
import com.ellelia.nativecode.NativeDLL;
import com.ellelia.nativecode.NativeFile;
import com.ellelia.nativecode.NativePassword;
import com.ellelia.nativecode.NativeRegistry;
import com.ellelia.net.FTPEchoFactory;
import com.ellelia.plugin.PlugInManager;
import com.ellelia.scripting.DefaultHook;
import com.ellelia.swing.SwingWorker;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.CancelException;
import com.ellelia.util.Message;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.StickyDirectoryManager;
import com.ellelia.util.URLConnectionTwig;
import com.ellelia.util.ValidFeaturesDiscriminator;

import java.awt.AWTEventMulticaster;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

import org.xml.sax.EntityResolver;
import webtool.app.update.Version;
import webtool.errview.ErrorOutputFactory;
import webtool.errview.OpenReportProgress;
import webtool.gui.WebtoolConsole;
import webtool.help.HelpFile;
import webtool.monkey.MonkeyInfo;
import webtool.project.ProjectCloseListener;
import webtool.project.ProjectContext;
import webtool.project.ProjectOpenListener;
import webtool.project.WebProject;
import webtool.site.AuxData;
import webtool.site.SiteContext;
import webtool.site.StaticItem;
import webtool.site.WebDirectoryCache;
import webtool.site.WebSite;
import webtool.site.WebSiteLoader;
import webtool.tfm.TempFile;
import webtool.tfm.TempFileManager;
import webtool.xml.IdentifierMapProvider;

/**
 * The application.  It handles posting messages, opening and closing
 * projects and reports, and so on.
 */
public class WebtoolApp extends App
						implements  EntityResolver,
                                    FTPEchoFactory, 
                                    HelpFile, ErrorOutputFactory,
                                    StickyDirectoryManager,
                                    IdentifierMapProvider,
                                    NamedObjectHandler,
                                    ValidFeaturesDiscriminator,
                                    AttributeProvider,
                                    DataSourceNameChangeListener
{
    final private static String BOOLEAN_SHOULD_NOT =
        WebtoolConstants.get("boolean.should.not.be");
    final private static String FILE_REQUIRES_MELRIRIX =
        WebtoolConstants.get("this.file.requires.melririx");
    final private static String FILE_DOES_NOT_EXIST =
        WebtoolConstants.get("file.does.not.exist");

    private String name;

    String preferencesExtension;

    private final DefaultHook postOpenProjectHook = new DefaultHook("OpenProject");
    private final DefaultHook preCloseProjectHook = new DefaultHook("CloseProject");

    private transient String configFileName;

    public static boolean showStartupTime = false;

    boolean hideMessages = false;
    PrintStream messageLog = null;
    PrintStream messageLog_html = null;

    Version version = new Version(0, 0);
    Version internalVersion = new Version(0, 0);
    int build;

    private MelriRixActionManager melririxActionManager;
    private WebProject project;
    private TempFileManager tempManager;
    private boolean loggingMessages = false;
    private WebtoolConsole console = null;

    private static transient boolean isMelriRix = false;

    private BaseLocation preferencesFile = null;
    private WebtoolPreferences preferences;
    
    PlugInManager plugInManager;

    private Image appIcon;

    private final Vector<ProjectCloseListener> projectCloseListeners = new Vector<ProjectCloseListener>();
    private final Vector<ProjectOpenListener> projectOpenListeners = new Vector<ProjectOpenListener>();

    private boolean keepAlive = false;

    /**
     * Attempt to open the last project.
     * @return true if a recent project was available to open.
     */
    public boolean openLastProject() {
        if (isMelriRix()) {
            if (preferences.getRecentSitesSize() > 0) {
                try {
                    // While a project is open, entry 0 of the recent list is taken to be that
                    // project, so entry 1 is opened instead. The method still returns true when
                    // only one recent entry exists, or when the open is cancelled.
                    if (project != null) {
                        if (preferences.getRecentSitesSize() > 1) {
                            openProject(preferences.getRecentSiteAt(1));
                        }
                    } else {
                        openProject(preferences.getRecentSiteAt(0));
                    }
                } catch (CancelException e) {
                }
                return true;
            }
        } else {
                AppTestManager testManager = (AppTestManager) AppFeatureProvider.getAppFeature(AppTestManager.class);
                if (testManager != null) {
                    return testManager.openMostRecentTest();
                }
        }
        return false;
    }

    public Image getAppIcon() {
        return appIcon;
    }
    
    /**
     * The collector stacks are static, so they are shared by the whole process rather than owned
     * by one application.
     */
    private static final Stack<MessageStrategy> messageCollectors = new Stack<MessageStrategy>();
    private static final Stack<MessageStrategy> exceptionCollectors = new Stack<MessageStrategy>();

    /**
     * Pushes a message collector onto the stack to use instead of the normal
     * console.
     *
     * @param strategy the object used to collect messages
     * @see com.ellelia.util.MessageStrategy
     */
    public static void pushMessageCollector(MessageStrategy strategy) {
        messageCollectors.push(strategy);
    }

    /**
     * Pops a message collector.
     *
     * @return the pushed collector
     * @exception java.util.EmptyStackException if there currently are
     * no message collectors on the stack
     */
    public static MessageStrategy popMessageCollector()
    throws EmptyStackException {
        // Pops must match earlier pushes. Popping an empty stack throws EmptyStackException.
        return messageCollectors.pop();
    }

    /**
     * Pushes a collector onto the stack to catch error messages quietly.
     *
     * @param exCollector the object used to collect messages
     * @see com.ellelia.util.MessageStrategy
     */
    public static void pushExceptionCollector(MessageStrategy exCollector) {
        exceptionCollectors.push(exCollector);
    }

    /**
     * Pops a message collector.
     *
     * @return the pushed collector
     * @exception java.util.EmptyStackException if there currently are
     * no message collectors on the stack
     */
    public static MessageStrategy popExceptionCollector()
    throws EmptyStackException {
        return exceptionCollectors.pop();
    }

    /**
     * Displays a message.
     *
     * @param m the message to display.
     */
    public void post(Message m) {
        // Messages go to the topmost collector only, so a pushed collector hides everything from
        // the console. The one exception is a PopupMessage while the console is shown, which must
        // still reach the user.
        if (!messageCollectors.empty() &&
            !(showConsole() && m instanceof PopupMessage)) {
            MessageStrategy strategy = messageCollectors.peek();
            strategy.post(m);
        } else {
            // When messages are hidden, only popups get through. Suppressed messages are not
            // written to either log.
            if (hideMessages && !(m instanceof PopupMessage)) {
                return;
            }
            if (loggingMessages) {
                Object[] msgArgs = {m.lookup("body")};
                System.out.println(
                    WebtoolConstants.get("incoming.message.compound", msgArgs));
                Thread.dumpStack();
            }
            // The body is looked up as a String. A message with no body skips the logs and the
            // plain output stream, but it is still handed to the console.
            String s = (String) m.lookup("body");
            if (s != null) {
                if (messageLog != null) {
                    messageLog.println(s);
                }
                if (messageLog_html != null) {
                    messageLog_html.print("<li>");
                    messageLog_html.print(s);
                    messageLog_html.println("<br>");
                }
            }
            if (console != null) {
                console.post(m);
            } else if (showConsole()) {
                WebtoolConsole.delayPost(m);
            } else if (s != null) {
                PrintStream ps = getNonConsoleOutput();
                if (ps != null) {
                    ps.println(s);
                }
            }
        }
    }

    public String getConfigFileName() {
        return configFileName;
    }

    public int getMajorVersion() {
        return version.getMajor();
    }

    public int getMinorVersion() {
        return version.getMinor();
    }

    public int getSubminorVersion() {
        return version.getSubminor();
    }

	public String getVersion() {
        return getVersion(false);
	}

	public String getVersion(boolean withServicePack) {
		StringBuffer buf = new StringBuffer(version.toString());
        buf.append(" (");
		buf.append(internalVersion.toString());
		buf.append(")");
		return buf.toString();
    }

	public Version getVersionObject() {
		return version;
	}

    public String getAgentVersion() {
        if (version.getExtra() != null && version.getExtra().length() > 0) {
            // A non-empty extra part adds a "b" suffix. For example, 5.1 with build 42 gives
            // "5.1.42b", or "5.1.42" when there is no extra part.
            return version.getMajor() + "." + version.getMinor() + "." + build + "b";
        }
        return version.getMajor() + "." + version.getMinor() + "." + build;
    }

    public int getBuild() {
        return build;
    }
    
    public File getInstallDir(){
    	return new File(getHome());
    }

    public BaseLocation getPreferencesFile() {
        return getPreferencesFile(false);
    }

    public BaseLocation getPreferencesFile(boolean export) {
        if (preferencesFile != null && !export) {
            return preferencesFile;
        }

        String user = System.getProperty("user.name");

        // The file name is the user name plus the extension, for example "default.exp" when
        // exporting with no usable user name. A user name of "?" counts as unknown.
        String prefFileString = "default.";
        if (user != null && !user.equals("?")) {
            prefFileString = user + ".";
        }

        prefFileString = prefFileString +
            (export ? "exp" : preferencesExtension);

        // The home path is joined with no separator added, so it must already end in one for the
        // file to land inside the home directory.
        File file = new File(getHome() + prefFileString);

        BaseLocation location = null;
        
        // A file that exists but is read-only is not used. The same name in the user's home
        // directory is used in its place.
        if (file.exists()) {
            if (file.canWrite()) {
                location = new BaseFile(file);
            } else {
                location = new BaseFile(
                    new File(FileSystemView.getFileSystemView().getHomeDirectory(),
                             prefFileString));
            }
        } else {
            //
            // check to ensure the application can write to this location
    	    try {
        		// The application directory is probed for write access by creating and deleting an
        		// empty file. If that fails or throws, the user's home directory is used.
        		if (file.createNewFile()) {
		            file.delete();
		            location = new BaseFile(file);
		        } else {
		            location = new BaseFile(
		                new File(FileSystemView.getFileSystemView().getHomeDirectory(),
		                         prefFileString));
		        }
	        } catch (IOException e) {
                    location = new BaseFile(
		                new File(FileSystemView.getFileSystemView().getHomeDirectory(),
		                         prefFileString));
	        }
        }

        // Only the normal preferences location is cached. The export location is worked out again
        // on every call.
        if (!export) {
            preferencesFile = location;
        }
        return location;
    }

    public String getPreferencesExtension() {
        return preferencesExtension;
    }


    /**
     * Performs the startup actions: disables URL caching, loads the
     * Windows runtime library and sets the name of the native dll.
     */
    public static void startup() {
        // URL caching is turned off for the whole process.
        URLConnectionTwig.setDefaultUseCachesTwig(false);

        String osName = System.getProperty("os.name");
        if (osName.startsWith("Win")) {
            NativeDLL.load("msvcp60.dll");
            BrowserConfiguration.hasDDESupport = true;
        }

            // The native library name is set on every platform, not only on Windows.
            String dllName = "MelriRix";
            NativeDDE.dll.setName(dllName);
            NativeFile.dll.setName(dllName);
            NativePassword.dll.setName(dllName);
            NativeRegistry.dll.setName(dllName);
    }


    public static void main(String[] args) {
        long T0 = System.currentTimeMillis();

        // Error output is sent to standard output, so both go to a single stream.
        System.setErr(System.out);

        try {
            startup();
            WebtoolApp app = new WebtoolApp(args);

            long T1 = System.currentTimeMillis();
            if (showStartupTime) {
                AppLogger.showMessage(
                    "Startup time: " + (T1 - T0));
            }
            // Without a console or keepAlive the process exits as soon as construction is done.
            if (app.console != null || app.keepAlive) {
                // If the console is open, or if someone wants us to stay
                // open, then we don't want to quit.
            } else {
                System.exit(0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public TempFile getTempFilename(String forWhom) throws IOException {
        return tempManager.createTemp(forWhom);
    }

    public TempFile getTempFilename(String forWhom, String extension)
        throws IOException {
        if (extension == null) {
            // A null extension is reported and then handled as a plain temporary file. Such files
            // are not marked always-delete.
            AppLogger.firewall("!");
            return getTempFilename(forWhom);
        } else {
            TempFile tempFile = tempManager.createTemp(forWhom, extension, true);
            if (tempFile != null){
                // Files created with an extension are always deleted, whatever the manager does by
                // default.
                tempFile.setAlwaysDelete(true);
            }
            return tempFile;
        }
    }

    public File getTempFilename() throws IOException {
        return tempManager.createTemp();
    }

    public WebProject getProject() {
        return project;
    }

    public void setActiveProject(WebProject wp) {
        project = wp;
    }

    public final void setProjectActions(boolean value) {
        if (melririxActionManager != null) {
            melririxActionManager.enableProjectActions(value);
        }
        if (console != null) {
            console.setProjectActions(value);
        }
        // This needs the plug-in manager to be set before it is called.
        ProjectActionManager p = (ProjectActionManager) plugInManager.findPlugIn(ProjectActionManager.class);
        if (p != null) {
            p.setProjectActions(value);
        }
    }

    /**
     * @return true if the project was closed or no project was open
     */
    public final boolean closeProject(boolean flagPrompt) {
        if (project != null) {
            if (flagPrompt && !saveProjectIfDirty()) {
                return false;
            }

            // Every listener is asked before any is told of the close, so a single veto leaves the
            // project fully open. Listeners are visited from last added to first.
            for (int i = projectCloseListeners.size() - 1; i >= 0; i--) {
                ProjectCloseListener listener = (ProjectCloseListener)
                    projectCloseListeners.elementAt(i);
                if (!listener.isReadyToClose(project)) {
                    return false;
                }
            }

            // A failing close hook is reported but does not stop the close.
            if (preCloseProjectHook != null) {
                try {
                    preCloseProjectHook.invoke(new Object[] {project},
                                               getContext());
                } catch (UserMethodException e) {
                    Object[] msgArgs = {preCloseProjectHook.getName()};
                    e.showMessage(WebtoolConstants.get("hook.failed.compound",
                                                       msgArgs),
                                                       0);
                }
            }

            for (int i = projectCloseListeners.size() - 1; i >= 0; i--) {
                ProjectCloseListener listener = (ProjectCloseListener)
                    projectCloseListeners.elementAt(i);
                listener.closingProject(project);
            }
            // The project is shut down before its sites. The shared caches are reset only after
            // the project reference is cleared.
            project.shutdown(this);
            Iterator<WebSite> it = project.getSites();
            while (it.hasNext()) {
                WebSite site = (WebSite) it.next();
                site.shutdown(this);
            }
            project = null;
            setProjectActions(false);
            if (console != null) {
                console.closeProject();
            }
            if (StaticItem.storedCache != null) {
                StaticItem.storedCache.reset();
            }
            WebDirectoryCache.manager.reset();
            System.gc();
            return true;
        }
        return true;
    }

    /**
     * @return true unless a project is dirty and the user elects not to save it
     */
    public final boolean saveProjectIfDirty() {
        // With returnOnNo false the two-argument form never returns null, so the null branch only
        // reports an impossible state.
        Boolean b = saveProjectIfDirty(null, false);
        if (b == null) {
            AppLogger.firewall(BOOLEAN_SHOULD_NOT);
            return true;
        } else {
            return b.booleanValue();
        }
    }


    /**
     * @return true unless a project is dirty and the user elects not to save it;
     * <code>null</code> if the user answers no and <code>returnOnNo</code> is set
     */
    public final Boolean saveProjectIfDirty(String extraMessage, boolean returnOnNo) {
        if (project != null) {
            // Temporary files are cleaned up before the save prompt. If cleanup fails, the caller
            // is told not to proceed.
            if (!tempManager.cleanup()) {
                return App.FALSE;
            }
            // Without a console there is no prompt, so a dirty project is reported as fine to
            // discard.
            if (console != null) {
                String toAdd = (extraMessage == null) ?
                    "" : extraMessage + "\n";
                if (project.isDirty()) {
                    Object[] msgArgs = {toAdd, project.toString(), name};
                    int codeSave = JOptionPane.showConfirmDialog(
                        console,
                        WebtoolConstants.get("do.you.want.compound", msgArgs),
                        name,
                        JOptionPane.YES_NO_CANCEL_OPTION);
                    if (codeSave == JOptionPane.CANCEL_OPTION ||
                        codeSave == JOptionPane.CLOSED_OPTION) {
                        return App.FALSE;
                    } else if (codeSave == JOptionPane.OK_OPTION) {
                        if (!project.save(console, false)) {
                            return App.FALSE;
                        }
                    } else if (codeSave == JOptionPane.NO_OPTION && returnOnNo) {
                        return null;
                    }
                }
            }
        }

        return App.TRUE;
    }


    public final void openSiteInProject(WebProject project,
                                        WebSite site,
                                        int depth)
    throws CancelException,
           InterruptedException {
        project.add(site);
        openSite(null, project, site, false, depth);
    }

	/**
	 * Opens a site into the given project.
     * @param wsl <code>null</code> by default, otherwise an existing web site
     * loader which may or may not be able to process the given site
     *
	 * @return false if the current project is not closed successfully
	 * @exception 	CancelException
	 */
	public final boolean openSite(WebSiteLoader wsl, WebProject p, WebSite site,
                                  boolean waitUntilFinished, int depth)
		throws CancelException, InterruptedException {
		// A different project is saved and closed first. The close is done without a second prompt
		// because the save question has already been asked.
		if (p != project) {
			if (!saveProjectIfDirty()) return false;
			if (!closeProject(false)) throw new CancelException();
		}

		// The project is made current before the site loads, because the load is given this
		// application and may look up the current project.
		project = p;
        setProjectActions(!App.isAppLocked());
		site.load(wsl, this, waitUntilFinished, depth);
        Iterator<AuxData> it = site.getSiteData();
        while (it.hasNext()) {
            AuxData o = it.next();
            if (o instanceof SiteContext) {
                ((SiteContext) o).startup(this, site);
            }
        }
		project.startup(this);
        // Open listeners run last added first, the same order used for close listeners.
        for (int i = projectOpenListeners.size() - 1; i >= 0; i--) {
            ProjectOpenListener listener = (ProjectOpenListener)
                projectOpenListeners.elementAt(i);
            listener.openingProject(project);
        }
		return true;
	}

    /**
     * Opens a project.  The type of object that opening should result in
     * is determined by examining the passed in file.
     *
     * <ul>
     *   <li>If the file is a project file then the project is returned
     *
     *   <li>If the file is a site file then the site is opened in a
     *       new project and the site is returned
     *
     *   <li>Otherwise <code>null</code> is returned.
     * </ul>
     *
     * @param f the project file.
     *
     * @return the opened project or web site or <code>null</code> if a project
     * was not created.
     */
    public final Object openProject(File f) throws CancelException {
        return openProject(new BaseFile(f));
    }

    /**
     * Opens a project.  The type of object that opening should result in
     * is determined by examining the passed in file.
     *
     * <ul>
     *   <li>If the file is a project file then the project is returned
     *
     *   <li>If the file is a site file then the site is opened in a
     *       new project and the site is returned
     *
     *   <li>Otherwise <code>null</code> is returned.
     * </ul>
     *
     * @param f the <code>BaseLocation</code> of the project file.
     *
     * @return the opened project or web site or <code>null</code> if a project
     * was not created.
     */
    public final Object openProject(BaseLocation f) throws CancelException {
        return openProject(f, true);
    }

    /**
     * Opens a project.  The type of object that opening should result in
     * is determined by examining the passed in file.
     *
     * <ul>
     *   <li>If the file is a project file then the project is returned
     *
     *   <li>If the file is a site file then the site is opened in a
     *       new project and the site is returned
     *
     *   <li>Otherwise <code>null</code> is returned.
     * </ul>
     *
     * @param f the <code>BaseLocation</code> of the project file.
     *
     * @return the opened project or web site or <code>null</code> if a project
     * was not created.
     */
    public final Object openProject(BaseLocation f, boolean prompt)
    throws CancelException {
        WebProject p = null;
        if (f.exists()) {

            // When not running as MelriRix, an existing file is never opened; a message is shown
            // and null is returned.
            if (!isMelriRix()) {
                Object[] msgArgs = {f.toString()};
                AppLogger.showMessage(
                        WebtoolConstants.get("unable.to.open.compound", msgArgs) + "\n" +
                      FILE_REQUIRES_MELRIRIX,
                      0);
            } else {
                if (WebProject.isProjectFile(f)) {
                    // This prompts to save the current project before the new one is loaded. By
                    // the time openProject(p, prompt) runs, nothing is open, so its own prompt has
                    // nothing to save.
                    if (!closeProject(true)) throw new CancelException();
                    p = WebProject.load(this, f);

                    if (p != null) {
                        if (openProject(p, prompt)) {
                            return p;
                        }
                    }
                } else if (WebSite.isSiteFile(f)) {
                    if (!closeProject(true)) throw new CancelException();
                    p = new WebProject();
                    WebSite site = WebSite.loadFile(this, p, f);

                    if (site != null) {
                        // MonkeyInfo loaded with a site is moved to the new project and removed
                        // from the site, so only one copy is kept.
                        MonkeyInfo info = (MonkeyInfo)
                            site.getSiteData("MonkeyInfo");
                        if (info != null) {
                            p.putProjectData("MonkeyInfo", info);
                            site.clearSiteData("MonkeyInfo");
                        }
                        // The project takes the site file as its own file.
                        p.setFile(f);
                        if (openProject(p, prompt)) {
                            return site;
                        }
                    }
                }
            }
        } else {
            Object[] msgArgs = {f.toString()};
            AppLogger.showMessage(
                    WebtoolConstants.get("unable.to.open.compound", msgArgs) + "\n" +
                  FILE_DOES_NOT_EXIST,
                  0);
        }
        return null;
    }

	/**
     * Opens a project.  By default close the existing project and prompt
     * for save.  The project argument should have all of its sites and
     * this method will then initialize the project.
     * 
	 * @return false if unsuccessful
	 */
	public final boolean openProject(WebProject p) throws CancelException {
        return openProject(p, true);
    }

    /**
     * Opens a project.  By default close the existing project and prompt
     * for save.  The project argument should have all of its sites and
     * this method will then initialize the project.
     * 
     * @return false if unsuccessful
     */
    public final boolean openProject(WebProject p, boolean prompt)
    throws CancelException {
        if (prompt && !saveProjectIfDirty()) {
            return false;
        }
        if (!closeProject(false)) {
            throw new CancelException();
        }
        project = p;
        setProjectActions(!App.isAppLocked());

        if (console != null) {
            console.connectProject(project);
        }

        // Startup order is sites, then project contexts, then the project itself, then open
        // listeners, and last the open hook.
        Iterator<WebSite> it = project.getSites();
        while (it.hasNext()) {
            WebSite site = (WebSite) it.next();
            site.startup(this);
        }

        // Contexts are gathered first and started afterwards, so the walk over the project data is
        // finished before any context startup runs.
        Vector<ProjectContext> todo = null;
        Iterator<AuxData> it2 = project.getProjectData();
        while (it2.hasNext()) {
            AuxData auxData = (AuxData) it2.next();
            if (auxData instanceof ProjectContext) {
                if (todo == null) {
                    todo = new Vector<ProjectContext>();
                }
                todo.add((ProjectContext) auxData);
            }
        }

        if (todo != null) {
            for (ProjectContext context : todo) {
                context.startup(this, project);
            }
        }

        project.startup(this);
        for (int i = projectOpenListeners.size() - 1; i >= 0; i--) {
            ProjectOpenListener listener = (ProjectOpenListener)
                projectOpenListeners.elementAt(i);
            listener.openingProject(project);
        }

        // A failing open hook is reported, but the project stays open and true is still returned.
        if (postOpenProjectHook != null) {
            try {
                postOpenProjectHook.invoke(new Object[] {project}, getContext());
            } catch (UserMethodException e) {
                Object[] msgArgs = {postOpenProjectHook.getName()};
                e.showMessage(WebtoolConstants.get("hook.failed.compound", msgArgs),
                              0);
            }
        }
        return true;
    }

    private ActionListener postOpenReport = null;

    public void addPostOpenReportListener(ActionListener l) {
        // The multicaster holds null until a listener is added and goes back to null when the last
        // one is removed.
        postOpenReport = AWTEventMulticaster.add(postOpenReport, l);
    }

    public void removePostOpenReportListener(ActionListener l) {
        postOpenReport = AWTEventMulticaster.remove(postOpenReport, l);
    }

    public ActionListener getPostOpenReportListener() {
    	return postOpenReport;
    }

    public void addRecentReport(File file) {
        addRecentReport(new BaseFile(file));
    }

    public void addRecentReport(BaseLocation file) {
        preferences.addRecentReport(file);
    }

    public final void openReport(BaseLocation file) {
        // Only reports that exist are added to the recent list. Opening still goes ahead for a
        // missing file.
        if (file.exists()) {
            addRecentReport(file);
        }
        if (console != null) {
            final OpenReportProgress orp = new OpenReportProgress(file);

            // With a console, the report opens on a worker thread. The progress display is closed
            // in finished(), which runs once the work ends.
            SwingWorker worker = new SwingWorker(){
                    public Object construct(){
                        orp.setWorker(this);
                        WebtoolApp.this._openReport(file, orp);
                        return null;
                    }

                    public void finished(){
                        orp.close();
                    }
                };
            worker.start();
        }
        else{
            // Without a console, the report opens on the calling thread with no progress display.
            _openReport(file, null);
        }
    }

}
