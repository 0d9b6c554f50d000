package webtool.app;
import com.ellelia.app.App;
import com.ellelia.app.AppCommand;
import com.ellelia.app.AppExitListener;
import com.ellelia.app.AttributeProvider;
import com.ellelia.app.Invoker;
import com.ellelia.app.Lock;
import com.ellelia.app.Lockable;
import com.ellelia.app.NamedObjectHandler;
import com.ellelia.data.DataSourceNameChangeListener;
import com.ellelia.file.FileOpener;
import com.ellelia.gui.LockWatcher;
import com.ellelia.gui.ToolBarAction;
import com.ellelia.net.FTPEchoFactory;
import com.ellelia.plugin.PlugIn;
import com.ellelia.plugin.PlugInManager;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.reporting.AttributeHandler;
import com.ellelia.swing.BaseLocationChooser;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ActionSetManager;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolAction;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.MailingList;
import com.ellelia.util.Sorter;
import com.ellelia.util.StickyDirectoryManager;
import com.ellelia.util.Util;
import com.ellelia.util.ValidFeaturesDiscriminator;
import com.ellelia.util.VectorUtil;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import javax.swing.Action;

import org.xml.sax.EntityResolver;
import webtool.app.update.UpdateUtil;
import webtool.errview.ErrorOutputFactory;
import webtool.gui.WebtoolConsole;
import webtool.gui.WebtoolLockWatcher;
import webtool.gui.WebtoolToolBar;
import webtool.help.HelpFile;
import webtool.mime.MIMEType;
import webtool.path.BrowserItem;
import webtool.path.PathManager;
import webtool.project.WebProject;
import webtool.xml.IdentifierMapProvider;

public class WebtoolApp extends App
  implements EntityResolver,
             FTPEchoFactory,
             HelpFile,
             ErrorOutputFactory,
             StickyDirectoryManager,
             IdentifierMapProvider,
             NamedObjectHandler,
             ValidFeaturesDiscriminator,
             AttributeProvider,
             DataSourceNameChangeListener {
     private static final String SITE_PROJECT_FILES = WebtoolConstants.get("site.project.files");
     private static final String REPORT_FILES = WebtoolConstants.get("report.files");
     private static final String LOAD_TEST_PROJECT_FILES = WebtoolConstants.get("load.test.project.files");
     private static final String ALL_TEXT_FILES = WebtoolConstants.get("all.text.files");
    private static final String ALL_HTML_FILES = WebtoolConstants.get("all.html.files");
    private static final String ALL_XML_FILES = WebtoolConstants.get("all.xml.files");
    private static final String ALL_IMAGE_FILES = WebtoolConstants.get("all.image.files");


  private String name;
  private static boolean rebuildToolBar = false;

  private static PrintWriter exceptionLogWriter = null;

  private File WKCMD = null;
  private ActionSetManager fileActions = null;
  private final ActionSet toolBarItems = new ActionSet();
  private NewFileAction newFileAction;
  private StopAction stopAction;
  private CustomizeAction customizeAction;
  private Action ExitAction;
  private Action SavePreferencesAction;
  private PrintAction printAction;
  private MelriRixActionManager melririxActionManager;
  private WebProject project;
  private WebtoolConsole console = null;
  private static transient boolean isMelriRix = false;
  private static transient boolean isSOAtest = false;
  private static WebtoolApp theWebtoolApp;
  private WebtoolPreferences preferences;
  private Invoker invoker;
  PlugInManager plugInManager;
  private BaseLocation testFile; // open file that does not represent a project


  /**
   * Builds the chooser's filter list in this order: the per-kind groups from MIME types, the
   * compound filter for all openable files, then the individual filters sorted by description.
   */
  private void setFileFilters(BaseLocationChooser filechooser) {
    Vector<ExtensionFileFilter> filters = new Vector();
    Vector<String> wkExtensions = new Vector();
    if (!getName().equals("SOAtest") && !isELT()) {
      wkExtensions.add("wkj");
      wkExtensions.add("site");
    }
    // Reports are openable in every build, so "rpt" is always in the compound filter.
    wkExtensions.add("rpt");
    if (!getName().equals("SOAtest") && !isELT()) {
      filters.add(new ExtensionFileFilter(new String[]{"wkj", "site"}, SITE_PROJECT_FILES));
    }
    filters.add(new ExtensionFileFilter("rpt", REPORT_FILES));
    Iterator it = getFeatures();
    while (it.hasNext()) {
      Object obj = it.next();
      if (obj instanceof FileOpener) {
        FileOpener opener = (FileOpener) obj;
        Vector<ExtensionFileFilter> opFilters = opener.getFileFilters();
        if (opFilters != null) {
          for (ExtensionFileFilter extFilter : opFilters) {
            Iterator<String> it2 = extFilter.getExtensions();
            while (it2.hasNext()) {
              String extension = (String) it2.next();
              // Keeps each extension once in the compound filter even when several openers claim
              // it.
              if (!wkExtensions.contains(extension)) {
                wkExtensions.add((String)extension);
              }
            }
            filters.add(extFilter);
          }
        }
      }
    }
    VectorUtil.sort(filters, new Sorter() {
      public int compare(Object first, Object second) {
        ExtensionFileFilter firstFilter = (ExtensionFileFilter)first;
        ExtensionFileFilter secondFilter = (ExtensionFileFilter)second;
        return firstFilter.getDescription().compareToIgnoreCase(secondFilter.getDescription());
      }
    });
    Vector<String> textTypes = new Vector();
    Vector<String> htmlTypes = new Vector();
    Vector<String> xmlTypes = new Vector();
    Vector<String> imageTypes = new Vector();

    if (!isELT()) {
      for (Iterator<MIMEType> typesIt = getMIME().getTypes().iterator(); typesIt.hasNext();) {
        MIMEType type = typesIt.next();
        String[] ext = type.getExtensions();
        // MIME types without extensions would add empty filters, so they are skipped.
        if (ext.length == 0) continue;
        if (type.isText())
          for (int i = 0; i < ext.length; i++) {
            textTypes.add(ext[i]);
          }
        if (type.isHTML())
          for (int i = 0; i < ext.length; i++) {
            htmlTypes.add(ext[i]);
          }
        if (type.isXML())
          for (int i = 0; i < ext.length; i++) {
            xmlTypes.add(ext[i]);
          }
        if (type.isGraphic()) {
          for (int i = 0; i < ext.length; i++) {
            imageTypes.add(ext[i]);
          }
        }
      }
    }else{
    	// The load-test build replaces all project and opener filters with just the load-test and
    	// report filters, and drops "tst" from the compound list in case an opener added it.
    	wkExtensions.remove("tst");
    	wkExtensions.add("lt");
    	filters.clear();
    	filters.add(new ExtensionFileFilter("lt", LOAD_TEST_PROJECT_FILES));
    	filters.add(new ExtensionFileFilter("rpt", REPORT_FILES));
    }

    if (textTypes.size() > 0) {
      ExtensionFileFilter filter = new ExtensionFileFilter(textTypes, ALL_TEXT_FILES);
      filter.setExtensionListInDescription(false);
      filechooser.addChoosableFileFilter(filter);
    }

    if (htmlTypes.size() > 0) {
      ExtensionFileFilter filter = new ExtensionFileFilter(htmlTypes, ALL_HTML_FILES);
      filter.setExtensionListInDescription(false);
      filechooser.addChoosableFileFilter(filter);
    }

    if (xmlTypes.size() > 0) {
      ExtensionFileFilter filter = new ExtensionFileFilter(xmlTypes, ALL_XML_FILES);
      filter.setExtensionListInDescription(false);
      filechooser.addChoosableFileFilter(filter);
    }

    if (imageTypes.size() > 0) {
      ExtensionFileFilter filter = new ExtensionFileFilter(imageTypes, ALL_IMAGE_FILES);
      filter.setExtensionListInDescription(false);
      filechooser.addChoosableFileFilter(filter);
    }
    Object[] msgArgs = new Object[] { getName() };
    ExtensionFileFilter all = new ExtensionFileFilter(wkExtensions, WebtoolConstants.get("all.files.compound", msgArgs));
    all.setExtensionListInDescription(false);
    filechooser.addChoosableFileFilter(all);

    // Only adjacent filters with equal descriptions are skipped, so this relies on the sort above
    // having grouped them.
    String last = null;
    for (ExtensionFileFilter filter : filters) {
      String name = filter.getDescription();

      if (last != null && last.equals(name)) {
        continue;
      }
      last = name;
      filechooser.addChoosableFileFilter(filter);
    }
    // The compound filter covering every openable extension is the default selection.
    filechooser.setFileFilter(all);
  }

  public void setGRSAttribute(String name, String value)
  {
    preferences.setGRSAttribute(name, value);
  }

  /**
   * Uses the open project's attributes if there is one, else the test manager's for its suite.
   * Returns null when neither exists.
   */
  public Hashtable<String, String> getGRSAttributesForProject() {
    Hashtable pAttrs = null;
    if(project != null){
        pAttrs = project.getGRSAttributes();
    }else{
        AppTestManager testManager = (AppTestManager) AppFeatureProvider.getAppFeature(AppTestManager.class);
        if(testManager != null){
            pAttrs = testManager.getGRSAttributesForTestSuite();
        }else{
            return null;
        }
    }
    return pAttrs;
  }

  /**
   * With no project, the suite file's name wins over the suite name. Returns an empty string when
   * there is no test manager.
   */
  public String getProjectName() {
      if(project != null){
          return project.toString();
      }else{
              AppTestManager testManager = (AppTestManager) AppFeatureProvider.getAppFeature(AppTestManager.class);
          if(testManager != null){
              BaseLocation file = testManager.getFileForTestSuite();
              if(file != null){
                  return file.getName();
              }
              return testManager.getNameForTestSuite();
          }else{
              return "";
          }
      }
  }
  public BaseLocation getProjectFile(){
      if(project != null){
          return project.getProjectFile();
      }else{
          AppTestManager testManager = (AppTestManager) AppFeatureProvider.getAppFeature(AppTestManager.class);
          if(testManager != null){
              return testManager.getFileForTestSuite();
          }
          return null;
      }
  }
    public BaseLocation getOpenTestFile() {
        return testFile;
    }

    public void setOpenTestFile(BaseLocation testFile) {
        this.testFile = testFile;
    }

  /**
   * True for an open project, or otherwise for an open test suite.
   */
  public boolean isProjectOpen() {
      if(project != null){
          return true;
      }else{
          AppTestManager testManager = (AppTestManager) AppFeatureProvider.getAppFeature(AppTestManager.class);
          if(testManager != null){
              return testManager.isTestSuiteOpen();
          }
          return false;
      }
  }

  public void setProjectAttributes(AttributeHandler handler) {
      if(project != null){
          project.setAttributes(handler);
      }else{
          Hashtable<String, String> pAttrs = getGRSAttributesForProject();
          if(pAttrs != null){
              Iterator<Map.Entry<String, String>> it = pAttrs.entrySet().iterator();
              for ( ; it.hasNext(); ) {
                  Map.Entry<String, String> entry = it.next();
                  String name = entry.getKey();
                  String value = entry.getValue();
                  // PROJECT and PID pass through under their own names; any other key is prefixed,
                  // so "Team" becomes "User-Attribute: Team".
                  if(name.equals("PROJECT") || name.equals("PID")){
                      handler.setAttribute(name, value);
                  }else{
                      handler.setAttribute("User-Attribute: " + name, value);
                  }
              }
          }
      }
  }

  public void setAttributes(AttributeHandler handler) {
      setAttributes(handler, true);
  }

  /**
   * PROJECT and PROJECT FILE are filled from the project name only when neither the project
   * attributes nor the preferences define PROJECT. Project attributes are handed over after the
   * preferences.
   */
  public void setAttributes(AttributeHandler handler, boolean useDefault) {
    if (isProjectOpen()) {
        Hashtable<String, String> pAttrs = getGRSAttributesForProject();
        if(pAttrs == null || (pAttrs.get("PROJECT") == null && !preferences.containsGRSAttribute("PROJECT"))){
            handler.setAttribute("PROJECT", getProjectName());
            BaseLocation projectFile = getProjectFile();
            if(projectFile != null){
                handler.setAttribute("PROJECT FILE", projectFile.toString());
            }
        }
    }
    if (useDefault) {
      preferences.setAttributes(handler);
    }
    if(isProjectOpen()){
        setProjectAttributes(handler);
    }
  }

  /**
   * Does nothing when no console exists.
   */
  public static void setStatus(String msg) {
    WebtoolConsole console = (WebtoolConsole) App.getAppConsole();
    if (console != null) {
      console.setStatusBarText(msg);
    }
  }

  /**
   * Only the first lock takes effect; a second one while locked is logged and ignored. The
   * console's pending changes are applied and the status bar cleared before super.lock, and
   * everything after that call reads locked, so super.lock must stay ahead of those reads.
   */
  public void lock(Lock theLock) {
    if (locked == null) {
      if (console != null) {
        WebtoolConsole.applyChanges();
        console.clearStatusBar();
      }
      super.lock(theLock);
      if (project != null) {
        setProjectActions(false);
      }
      customizeAction.setEnabled(false);
      printAction.setEnabled(false);
      if (console != null) {
        console.lock();
        LockWatcher watcher = locked.getWatcher();
        if (watcher instanceof WebtoolLockWatcher) {
          ((WebtoolLockWatcher) watcher).setVisible(true);
        }

        WebtoolToolBar bar = console.getToolBar();
        if (rebuildToolBar) {
          bar.rebuild(true);
        }
        bar.lock();
        // The stop action is enabled only for the duration of a lock.
        if (stopAction != null) {
          stopAction.setEnabled(true);
        }

      }
      Enumeration<?> enumr = plugInManager.getPlugInSet().elements();
      while (enumr.hasMoreElements()) {
        PlugIn p = (PlugIn) enumr.nextElement();
        if ((p instanceof Lockable))
          ((Lockable) p).lock();
      }
    }
    else
    {
      AppLogger.firewall("Double locking: " + locked + " and " + theLock);
    }
  }

  /**
   * Undoes lock in reverse order: plug-ins first, then toolbar and console, then actions, and
   * super.unlock last, because the watcher is read from locked before that call.
   */
  public void unlock()
  {
    if (locked != null)
    {
      Enumeration<?> enumr = plugInManager.getPlugInSet().elements();
      while (enumr.hasMoreElements())
      {
        PlugIn p = (PlugIn)enumr.nextElement();
        if ((p instanceof Lockable)) {
          ((Lockable)p).unlock();
        }
      }
      
      if (console != null) {
        if (stopAction != null) {
          stopAction.setEnabled(false);
        }
        WebtoolToolBar bar = console.getToolBar();
        if (rebuildToolBar) {
          bar.rebuild(true);
        }
        bar.unlock();
        LockWatcher watcher = locked.getWatcher();
        if ((watcher instanceof WebtoolLockWatcher)) {
          ((WebtoolLockWatcher)watcher).setVisible(false);
        }
        console.unlock();
      }
      printAction.setEnabled(true);
      customizeAction.setEnabled(true);
      if (project != null) {
        setProjectActions(true);
      }
      super.unlock();
    } else {
      AppLogger.firewall("Bogus unlocking");
    }
  }

  public LockWatcher getLockWatcher(String name) {
    return new WebtoolLockWatcher(name);
  }

  public void addToolBarItem(ToolBarAction action) {
    this.toolBarItems.add(action);
  }

  public void removeToolBarItem(ToolBarAction action) {
    this.toolBarItems.remove(action);
  }

  /**
   * theWebtoolApp must already be set before a non-null writer is passed. Each such call registers
   * another exit listener that flushes and closes that writer; it never holds up exit.
   */
  public static void setExceptionLogWriter(PrintWriter pw) {
    exceptionLogWriter = pw;
    if (pw != null){
      theWebtoolApp.addExitListener(new AppExitListener() {
        public boolean isReadyToExit() {
          return true;
        }

        public void appExiting() {
          pw.flush();
          pw.close();
        }
      });
    }
  }

  public NewFileAction getNewFileAction() {
    return this.newFileAction;
  }

  public StopAction getStopAction() { return this.stopAction; }

  public Action getExitAction() {
    return this.ExitAction;
  }

  public Action getSavePreferencesAction() {
    return this.SavePreferencesAction;
  }

  /**
   * Unlike the lookups above, both the project and the test manager are notified when present.
   */
  public void dataSourceNameChanged(String oldName, String newName){
      if (project != null) {
          project.dataSourceNameChanged(oldName, newName);
      }
      AppTestManager testManager = (AppTestManager) AppFeatureProvider.getAppFeature(AppTestManager.class);
      if(testManager != null){
          testManager.dataSourceNameChanged(oldName, newName);
      }
  }

  public void refresh(WebtoolPreferences preferences)  {
    this.preferences = preferences;
  }

  public static boolean isMelriRix(){
	  return isMelriRix;
  }
  /**
   * Reports false under the load-test build even when the SOAtest flag is set.
   */
  public static boolean isSOAtest(){
	  if (isSOAtest && !isELT()) {
		return true;
	}
	return false;
  }
  /**
   * Null-safe, so it can be called before theWebtoolApp is assigned.
   */
  public static boolean isELT(){
	  if (null != theWebtoolApp && Util.equals("Parasoft Load Test", theWebtoolApp.getName())) {
		return true;
	}
	return false;
  }
  
  public static boolean isRuleWizard(){
    return Util.equals("Parasoft RuleWizard", theWebtoolApp.getName());
  }

  public MailingList getMailingList() {
    return preferences.getMailingList();
  }

  public void applyPreferences() {
    this.fileActions = null;
    AppPreferenceProvider.apply();
  }

  /**
   * Falls back to tools whose default command matches the name ignoring case, building a new
   * ToolAction on each call. Returns null when nothing matches.
   */
  public Action lookupAction(String actionName)
  {
      Action action = super.lookupAction(actionName);
      if (action != null) {
          return action;
      }
      Iterator<Tool> it = getTools();
      while (it.hasNext()) {
          Tool tool = (Tool)it.next();
          if (actionName.equalsIgnoreCase(tool.getDefaultCommand())) {
              return new ToolAction(tool);
          }
      }
      return null;
  }

  /**
   * Loads the class by name and needs a no-argument constructor. Any failure is logged and shown
   * as a message instead of being thrown.
   */
  private void runStarterMethod(String method, Class[] params, Object[] args) {
    try {
      Class starterClass = Class.forName("webtool.starter.install.MainFrame");

      Method starterMethod = starterClass.getDeclaredMethod(method, params);
      Object starter = starterClass.newInstance();
      starterMethod.invoke(starter, args);
    }
    catch (Exception e) {
      AppLogger.logException(e);
      AppLogger.showMessage("Could not access starter.");
    }
  }

  public File getWKCMD()
  {
    return this.WKCMD;
  }

  /**
   * True only when an open project has at least one path root.
   */
  public boolean getHasPath() {
    if (project != null) {
      PathManager path = project.getPaths();
      if (path != null) {
        Iterator<BrowserItem> it = path.getRoots();
        if (it.hasNext()) {
          return true;
        }
      }
    }

    return false;
  }

  public MelriRixActionManager getMelriRixActionManager() {
    return this.melririxActionManager;
  }

  /**
   * Runs only when the startup check is enabled, a console is shown, and the build is MelriRix or
   * SOAtest.
   */
  private void checkForUpdates()  {
    if ((getWebtoolPreferences().getUpdatesPreferences().isCheckOnStartup()) 
            && (showConsole()) && (isMelriRix() || isSOAtest())) {
        UpdateUtil.notifyOnUpdates(console);
    }
  }
  
  /**
   * Returns null when there is no test manager.
   */
  public Branch provideParentBranch() {
    AppTestManager atm = (AppTestManager)AppFeatureProvider.getAppFeature(AppTestManager.class);
    if (atm != null)
      return atm.provideBranch();
    return null;
  }
  
  /**
   * Synchronized so concurrent first callers share one lazily created invoker.
   */
  @Override
  public synchronized Invoker getInvoker() {
    if (this.invoker == null) {
      this.invoker = new CommandInvoker();
    }
    return this.invoker;
  }
  
  /**
   * Goes through getInvoker so the invoker exists by the first command.
   */
  @Override
  public void doCommand(AppCommand command) {
    getInvoker().doCommand(command);
  }

}
