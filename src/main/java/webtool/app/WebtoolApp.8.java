package webtool.app;

import com.ellelia.api.Hook;
import com.ellelia.app.App;
import com.ellelia.app.AttributeProvider;
import com.ellelia.app.EmbeddedException;
import com.ellelia.app.NamedObjectHandler;
import com.ellelia.app.ScriptEvent;
import com.ellelia.data.DataSourceNameChangeListener;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.net.FTPEchoFactory;
import com.ellelia.plugin.PlugIn;
import com.ellelia.plugin.PlugInManager;
import com.ellelia.plugin.PlugInSet;
import com.ellelia.swing.BaseLocationChooser;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ActionSetManager;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolAction;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.tool.ToolManager;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUsableEvent;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.CancelException;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.GroupMap;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.StickyDirectoryManager;
import com.ellelia.util.StringUtil;
import com.ellelia.util.ValidFeaturesDiscriminator;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import javax.swing.Action;
import javax.swing.JFileChooser;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import melririx.api.ArgumentHandler;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorOutputFactory;
import webtool.errview.ErrorResultWindowUser;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewUser;
import webtool.errview.MiscError;
import webtool.gui.FirewallIndicator;
import webtool.gui.WSADPlugInInstaller;
import webtool.gui.WebtoolConsole;
import webtool.help.HelpFile;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.rulewizard.RuleWizardPlugIn;
import webtool.scripting.DefaultHookManager;
import webtool.xml.IdentifierMapProvider;

public class WebtoolApp extends App implements EntityResolver, FTPEchoFactory, HelpFile,
                                               ErrorOutputFactory, StickyDirectoryManager, IdentifierMapProvider,
                                               NamedObjectHandler, ValidFeaturesDiscriminator, AttributeProvider,
                                               DataSourceNameChangeListener {

  private static final String NO_RESULT_WINDOW_MANAGER  = WebtoolConstants.get("no.resultwindowmanager");
  private static final String UNEXPECTED_TYPE_FEATURE   = WebtoolConstants.get("unexpected.type.in.isvalidfeature");
  private static final String UNABLE_EXECUTE_COMMAND    = WebtoolConstants.get("unable.to.execute.command");
  private static final String OPEN_FILE2                = WebtoolConstants.get("open.file2");

  private String copyright = "";

  private final DefaultHookManager hookManager = new DefaultHookManager();

  private FirewallIndicator problemIndicator = null;

  private transient int appType = -1;

  transient Vector<Object> webtoolSoapOnlyFeatures = new Vector<Object>();
  transient Vector<String> serverPlugIns = new Vector<String>();
  private boolean isWebBox = false;

  /**
   * argument handler for command line arguments
   */
  protected Map<String, ArgumentHandler> argumentHandlers; // Map of Strings to ArgumentHandlers

  ToolManager         toolManager;
  boolean             generateReport = false;
  boolean hideMessages = false;
  private ActionSetManager fileActions = null;
  private final ActionSet toolBarItems = new ActionSet();
  private WebtoolConsole console = null;
  Vector<TabDescriptor> tabDescriptors = new Vector<TabDescriptor>();

  private static transient boolean isMelriRix = false;

  private static WebtoolApp theWebtoolApp;

  private WebtoolPreferences preferences;

  PlugInManager plugInManager;

  /**
   * Get the MIME manager from the preferences.
   * @return the <code>MIMEManager</code> for this Webtool.
  */
  public MIMEManager getMIME() {
    return preferences.getMIMEManager();
  }

  /**
   * Get the <code>MIMEType</code> for the given file.
   *
   * @param file The file.
   *
   * @return The <code>MIMEType</code> for the given file.
  */
  public static MIMEType getMIMEType(File file) {
    // Uses the static instance, so theWebtoolApp must be assigned before this is called.
    return theWebtoolApp.getMIME().getType(file);
  }

  public ActionSet getToolBarItems() {
    return toolBarItems;
  }

  /**
   * Adds the given tool to the preferences.
   *
   * @param tool the <code>Tool</code> to be added
  */
  public void addTool(Tool tool) {
    fileActions = null;
    preferences.addTool(tool);
  }

  public void removeTool(Tool tool) {
    fileActions = null;
    preferences.removeTool(tool);
  }

  /**
   *
   * Turns on/off message hiding for this app
   *
   * @return previous state
  */
  public boolean hideMessages(boolean state) {
    // Returns the previous state so a caller can restore it afterwards.
    boolean ret = hideMessages;
    hideMessages = state;
    return ret;
  }

  @Override
  public boolean execute(String cmd) {
    return super.execute(cmd);
  }

  public ErrorOutput getOutput(ErrorViewUser user) {
    return getOutput(user, true);
  }

  // implementation of org.xml.sax.EntityResolver interface
  @Override
  public InputSource resolveEntity(String publicId, String systemId) throws org.xml.sax.SAXException, java.io.IOException {
    // Returning null makes the SAX parser resolve the entity from its system id as usual. A
    // mapping is used only when preferences exist and the public id is in the complete identifier
    // map.
    InputSource ret = null;
    if (preferences != null) {
      if (publicId != null) {
        GroupMap<Object> idMap = preferences.getCompleteIdentifierMap();
        Object mySystemId = idMap.get(publicId);
        if (mySystemId != null) {
          ret = new InputSource(mySystemId.toString());
        }
      }
    }
    return ret;
  }

  private boolean server = false;

  public boolean isServer() {
    return server;
  }

  // implementation of StickyDirectoryManager interface
  @Override
  public String getStickyDirectory() {
    return preferences.getDefaultOpenDirectory();
  }

  @Override
  public void setStickyDirectory(String s) {
    preferences.setDefaultOpenDirectory(s);
  }

  // hook access -- delegating to hookManager
  public Iterator<Hook> getHooks() {
    return hookManager.getHooks();
  }

  public Hook getHook(String hookName) {
    return hookManager.getHook(hookName);
  }
  /**
   * The first result window whose title equals the view gets the message. If none matches, a new
   * window is requested for that view.
   */
  public void report(String view, String msg, Object source, int line, String help) {
    ResultWindowManager manager = (ResultWindowManager)getFeature(ResultWindowManager.class);
    // Without a result window manager the message is still shown, and the missing manager is
    // logged.
    if (manager == null) {
      AppLogger.showMessage(msg);
      AppLogger.firewall(NO_RESULT_WINDOW_MANAGER);
      return;
    }
    Iterator<ResultWindow> windows = manager.iterator();
    while (windows.hasNext()) {
      ResultWindow window = windows.next();
      if (StringUtil.equals(view, window.getTitle())) {
        if (window instanceof ErrorView) {
          // Since the view is an instance of the ErrorView, we know it
          // has the ability to report the error
          ErrorContext error = MiscError.create(source, line, null, msg, help);
          ((ErrorView)window).report(error);
        } else if (window instanceof TextResultWindow) {
          ((TextResultWindow)window).append(msg + "\n");
        } else {
          AppLogger.showMessage(msg);
        }
        return;
      }
    }

    ResultWindow newWindow = manager.getWindow(new ErrorResultWindowUser(view), true);
    ErrorContext error = MiscError.create(source, line, null, msg, help);
    ((ErrorView)newWindow).report(error);
  }

  public int getAppType() {
    return appType;
  }

  public void setAppType(int appType) {
    this.appType = appType;
  }

  /**
   * Clears the per-configuration lists first so that reconfiguring replaces earlier features
   * instead of adding to them. Returns false without reading anything when the name ends in
   * neither ".xml" nor ".cfg".
   */
  private boolean setupFromConfigFile(String configFileName, Vector<String> plugins) throws IOException, EmbeddedException {
    boolean configured = false;

    webtoolSoapOnlyFeatures.clear();
    tabDescriptors.clear();

    File configFile = new File(configFileName);
    // A relative name is resolved against the install directory first, so "conf/a.xml" becomes
    // <installDir>/conf/a.xml.
    if (!configFile.isAbsolute()) {
      configFile = new File(getInstallDir(), configFileName);
    }
    if (configFileName.endsWith(".xml")) {
      // Only for ".xml": if nothing exists under the install directory, the name as given,
      // relative to the working directory, is used instead, provided it exists.
      if (!configFile.exists()) {
        File relativeFile = new File(configFileName);
        if (relativeFile.exists()) {
          configFile = relativeFile;
        }
      }
      InputSource configSource = FileUtil.createInputSource(configFile);
      configure(configSource, plugins);
      configured = true;
    } else if (configFileName.endsWith(".cfg")) {
      SerializationInput in = null;
      try {
        in = new DataSerializationInputStream(new FileInputStream(configFile));
        String src = in.readEncryptedString("");
        InputSource configSource = new InputSource(new StringReader(src));
        configSource.setSystemId(FileUtil.toURLString(configFile));
        configure(configSource, plugins);
        configured = true;
      } finally {
        if (in != null) {
          in.close();
        }
      }
    }

    return configured;
  }

  public boolean isValidFeature(Object obj) {
    boolean ret = true;
    // only app types 0 and 1 restrict features
    switch(appType) {
    case 0:
    case 1: {
      // Descriptors are valid only if they appear in webtoolSoapOnlyFeatures, compared with
      // equals().
      if (obj instanceof ToolDescriptor) {
        ret = webtoolSoapOnlyFeatures.contains(obj);
      } else if (obj instanceof TabDescriptor) {
        ret = webtoolSoapOnlyFeatures.contains(obj);
      } else if (obj instanceof Tool) {
        Iterator<Object> it = webtoolSoapOnlyFeatures.iterator();
        while (it.hasNext()) {
          Object o = it.next();
          if (o instanceof ToolDescriptor) {
            Class<?> toolClass = ((ToolDescriptor)o).getDescribedClass();
            if (toolClass.equals(obj.getClass())) {
              ret = false;
              break;
            }
          } else if (o instanceof String) {
            if (obj.getClass().getName().equals(o)) {
              ret = false;
            }
          }
        }
      } else {
        // Unknown types are logged but still reported as valid.
        AppLogger.firewall(UNEXPECTED_TYPE_FEATURE + " " + obj);
      }
      break;
    }
    default:
      break;
    }
    return ret;
  }

  public boolean isSOAPValid(){
    // Exact, case-sensitive match on the application name.
    return getName().equals("SOAtest");
  }

  transient Vector<String> soapPlugIns = new Vector<String>();
  private boolean keepAlive = false;

  /**
   * Plug-ins are shut down before the SOAP-only features are turned on or off.
   */
  public void updateApp() {
    updatePlugIns();
    updateSOAP();
  }

  private void attemptShutDownPlugIns(Vector<String> plugIns){
    if (plugInManager != null) {
      PlugInSet set = plugInManager.getPlugInSet();
      // Walks backwards because matching plug-ins are removed from the set while it is being
      // indexed.
      for (int i = set.size() - 1; i >= 0; i--) {
        PlugIn p = set.getPlugInAt(i);
        if (plugIns.contains(p.getClass().getName())){
          p.shutDown(true);
          set.removePlugIn(p);
        }
      }
    }
  }

  private boolean checkForMelriRix(){
    // Detection is by looking up the plug-in feature by class name. Returns false while no
    // application instance exists.
    if(theWebtoolApp != null){
      if(theWebtoolApp.getFeature("webtool.melririx.MelriRixPlugIn") != null)
        return true;
    }
    return false;
  }

  private boolean checkForSOAtest(){
    if(theWebtoolApp != null){
      if(theWebtoolApp.getFeature("webtool.soap.SOAPPlugIn") != null)
        return true;
    }
    return false;
  }

  /**
   * Keeps the order and any duplicates of "in". For in [a,b,c] and compareTo [b], the result is
   * [a,c].
   */
  private Vector<String> findUniqueItems(Vector<String> in, Vector<String> compareTo){
    Vector<String> ret = new Vector<String>();
    for(int i=0;i<in.size();i++){
      String o = in.elementAt(i);
      if(!compareTo.contains(o)){
        ret.add(o);
      }
    }
    return ret;
  }

  /**
   * For in [a,b,c] and compareTo [b,d], the result is [b].
   */
  private Vector<String> findMatchingItems(Vector<String> in, Vector<String> compareTo){
    Vector<String> ret = new Vector<String>();
    for(int i=0;i<in.size();i++){
      String o = in.elementAt(i);
      if(compareTo.contains(o)){
        ret.add(o);
      }
    }
    return ret;
  }

  private void updatePlugIns(){
    Vector<String> exclusivelySoap     = findUniqueItems(soapPlugIns,
                                                            serverPlugIns);
    Vector<String> exclusivelyServer   = findUniqueItems(serverPlugIns,
                                                            soapPlugIns);
    Vector<String> soapAndServer       = findMatchingItems(soapPlugIns,
                                                           serverPlugIns);


    // The three lists together hold every name that appears in either soapPlugIns or
    // serverPlugIns, so each listed plug-in that is loaded gets shut down.
    attemptShutDownPlugIns(exclusivelySoap);
    attemptShutDownPlugIns(exclusivelyServer);
    attemptShutDownPlugIns(soapAndServer);
  }

  private void updateSOAP() {
    boolean on = isSOAPValid();
    Iterator<Object> it = webtoolSoapOnlyFeatures.iterator();
    while (it.hasNext()) {
      Object obj = it.next();
      if (on) {
        turnOn(obj);
      } else {
        turnOff(obj);
      }
    }
  }

  private void turnOn(Object obj){
    if (obj instanceof ToolDescriptor) {
      Iterator it = toolManager.getToolDescriptorSet().iterator();
      while (it.hasNext()) {
        // Matching is by described class, so calling updateSOAP more than once does not add the
        // same tool twice.
        ToolDescriptor td = (ToolDescriptor)it.next();
        if (td.getDescribedClass().equals(((ToolDescriptor)obj).getDescribedClass())) {
          return;
        }
      }
      toolManager.addTool((ToolDescriptor)obj);
      // fileActions is reset to null whenever the set of tools changes, here and in addTool,
      // removeTool and turnOff.
      fileActions = null;
    } else if (obj instanceof TabDescriptor) {
      Iterator it = tabDescriptors.iterator();
      while (it.hasNext()) {
        TabDescriptor td = (TabDescriptor)it.next();
        if (td.getDescribedClass().equals(((TabDescriptor)obj).getDescribedClass())) {
          return;
        }
      }
      tabDescriptors.add((TabDescriptor)obj);
    }

  }

  private void turnOff(Object obj){
    if (obj instanceof ToolDescriptor) {
      toolManager.removeTool((ToolDescriptor)obj);
      Class<?> toolClass = ((ToolDescriptor)obj).getDescribedClass();
      Iterator<ActionSet> actionSets = actions.getActionSets();
      while (actionSets.hasNext()) {
        ActionSet as = actionSets.next();
        Iterator<Action> actions = as.iterator();
        while (actions.hasNext()) {
          Object o = actions.next();
          if (o instanceof ToolAction) {
            ToolAction ta = (ToolAction)o;
            // isInstance also removes actions whose tool is a subclass of the described class.
            // Removal goes through the iterator so the loop can continue.
            if (toolClass.isInstance(ta.getTool())) {
              actions.remove();
            }
          }
        }
      }
      preferences.removeMatchingTools(toolClass);
      fileActions = null;
    } else if (obj instanceof TabDescriptor) {
      for (int i = tabDescriptors.size() - 1; i >= 0; i--) {
        TabDescriptor td = (TabDescriptor)tabDescriptors.elementAt(i);
        if (td.getDescribedClass().equals(((TabDescriptor)obj).getDescribedClass())){
          tabDescriptors.remove(obj);
          return;
        }
      }
    }


  }

  /**
   * Adds a tool descriptor to the tool manager.
   */
  public void addTool(ToolDescriptor d) {
    toolManager.addTool(d);
  }

  /**
   * Adds a TabDescriptor to the Tab vector.
   */
  public void addTab(TabDescriptor d) {
    tabDescriptors.add(d);
  }

  public Vector<TabDescriptor> getTabs() {
    return tabDescriptors;
  }

  public FirewallIndicator getProblemIndicator() {
    return problemIndicator;
  }

  public void setKeepAlive(boolean flag){
    keepAlive = flag;
  }

  public void setGenerateReport(boolean b) {
    generateReport = b;
  }

  public void setCopyright(String s) {
    copyright = s;
  }

  public String getCopyright() {
    if (copyright == null) {
      copyright = "";
    }
    return copyright;
  }

  public String getInfo() {
    StringBuffer sb = new StringBuffer();
    Object[] msgArgs = {getFullTitle(), getVersion()};
    sb.append(WebtoolConstants.get("title.version", msgArgs) + "\n");
    sb.append(copyright + "\n\n");
    Object[] jvmArgs = {System.getProperty("java.version"), System.getProperty("java.vendor")};
    sb.append(WebtoolConstants.get("jvm.compound", jvmArgs) + "\n");
    return sb.toString();
  }

  public void setArgumentHandler(String flag, ArgumentHandler handler) {
    // Flags are stored and removed in lower case, so "-Foo" and "-foo" name the same handler.
    argumentHandlers.put(flag.toLowerCase(), handler);
  }

  public void removeArgumentHandler(String flag) {
    argumentHandlers.remove(flag.toLowerCase());
  }

  /**
   * Get the WSAD Plug-in install dir
   * @return the WSAD Plug-in install dir
   */
  public String getWSADInstallDir() {
    return preferences.getWSADInstallDir();
  }

  /**
   * Set the WSAD Plug-in install dir
   * @param s the WSAD Plug-in install dir
   */
  public void setWSADInstallDir(String s) {
    preferences.setWSADInstallDir(s);
    // Once a new directory is stored, the communicator starts only when the console is shown, this
    // is not a web box, it is not already running, and the plug-in is installed in that directory.
    if (showConsole() && !isWebBox && !Communicator.isRunning()) {
      if (WSADPlugInInstaller.isInstalled(preferences.getWSADInstallDir())) {
        Communicator.start();
      }
    }
  }

  /**
   * Start the WSAD Embedded communicator
   */
  public void startCommunicator() {
    if (showConsole() && !isWebBox && !Communicator.isRunning()) {
      if (WSADPlugInInstaller.isInstalled(preferences.getWSADInstallDir())) {
        Communicator.start();
      }
    }
  }

  public void open(ActionEvent event) {
    try {
      Vector<BaseLocation> baseLocations = new Vector<BaseLocation>();
      // Casting through Object lets the instanceof check compile even though the compiler treats
      // these event types as unrelated to ActionEvent.
      if ((Object)event instanceof ScriptEvent) {
        ScriptEvent e = (ScriptEvent)(Object)event;
        Vector<String> args = e.getArgList();
        // A script open needs exactly one argument. Anything else aborts the script with the given
        // arguments.
        if (args != null && args.size() == 1) {
          baseLocations.add(new BaseFile(args.elementAt(0).toString()));
        } else {
          Object[] msgArgs = {e.getArgs()};
          e.abort(WebtoolConstants.get("bad.args.to.open.compound", msgArgs));
          return;
        }
      } else if ((Object)event instanceof ToolUsableEvent) {
        Usable item = ((ToolUsableEvent)(Object)event).getItem();
        if (item instanceof ToolUsable) {
          String filename = ((ToolUsable)item).getKeyValue('F');
          baseLocations.add(new BaseFile(filename));
        } else {
          AppLogger.showMessage(UNABLE_EXECUTE_COMMAND);
        }
      } else {
        if(isRuleWizard()){
          JFileChooser fileChooser = RuleWizardPlugIn.getFileChooser();
          fileChooser.setDialogTitle(OPEN_FILE2);
          baseLocations = this.getBaseFilesForOpen(fileChooser);
        } else if (isELT()) {
          BaseLocationChooser baseLocationChooser =
            new BaseLocationChooser(OPEN_FILE2, 0,
                               BaseLocationFactory.getLocation(preferences.getDefaultOpenDirectory()));
          this.setFileFilters(baseLocationChooser);
          baseLocations = baseLocationChooser.getSelectedLocations();
        } else {
          BaseLocationChooser baseLocationChooser =
            new BaseLocationChooser(OPEN_FILE2,
                                    (isMelriRix()) ? 20 : 21,
                                    BaseLocationFactory.getLocation(preferences.getDefaultOpenDirectory()));
          baseLocationChooser.setMultiSelectionEnabled(true);
          this.setFileFilters(baseLocationChooser);
          baseLocations = baseLocationChooser.getSelectedLocations();
        }
        // Only dialog-driven opens update the default open directory. Script and tool events leave
        // it unchanged.
        this.setDefaultOpenDirectory(baseLocations);
      }
      if (baseLocations != null) {
        // One location is opened on its own and several as a group. An empty or null selection
        // opens nothing.
        if (baseLocations.size() == 1) {
          FileTypeInfo.open(this, (BaseLocation)baseLocations.get(0));
        }
        else if (baseLocations.size() > 1) {
          FileTypeInfo.open(this, baseLocations);
        }
      }
    }
    catch (CancelException e) {
    }
  }

  /**
   * Never returns null. An unapproved dialog gives an empty vector, and null entries in the
   * selection are dropped.
   */
  private Vector<BaseLocation> getBaseFilesForOpen(JFileChooser fileChooser) {
    Vector<BaseLocation> baseFiles = new Vector<BaseLocation>();
    if (fileChooser.showOpenDialog(console) == JFileChooser.APPROVE_OPTION) {
      if (fileChooser.isMultiSelectionEnabled()) {
        File[] selectedFiles = fileChooser.getSelectedFiles();
        for (int i = 0; i < selectedFiles.length; i++) {
          if (selectedFiles[i] != null) {
            baseFiles.add(new BaseFile(selectedFiles[i]));
          }
        }
      }
      else if (fileChooser.getSelectedFile() != null) {
        baseFiles.add(new BaseFile(fileChooser.getSelectedFile()));
      }
    }
    return baseFiles;
  }

  /**
   * The parent of the first BaseFile that has a file becomes the new default. Selecting /a/b/c.txt
   * sets /a/b. Locations that are not files are skipped.
   */
  private void setDefaultOpenDirectory(Vector<BaseLocation> baseLocations) {
    if (baseLocations != null && baseLocations.size() > 0) {
      Iterator<BaseLocation> itr = baseLocations.iterator();
      while (itr.hasNext()) {
        BaseLocation aBaseLocation = (BaseLocation)itr.next();
        if (aBaseLocation instanceof BaseFile) {
          if (((BaseFile)aBaseLocation).getFile() != null) {
            preferences.setDefaultOpenDirectory(((BaseFile)aBaseLocation).getFile().getParent());
            break;
          }
        }
      }
    }
  }

}
