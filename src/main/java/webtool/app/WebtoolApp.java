/*
 * Runs the application: the constructor installs global providers, parses early command-line flags
 * (a configuration file is mandatory), loads preferences, builds actions, the console and
 * plug-ins, checks the license, registers hooks, passes the remaining arguments to
 * CommandLineProcessor and then stays alive or exits. The instance, published in the static
 * theWebtoolApp, then drives the project lifecycle through save prompts, listeners and hooks.
 * Messages and logged exceptions go to collector stacks, the console or plain streams. Script
 * commands such as savereport and mailreport write or mail result windows. The fileActions cache
 * is rebuilt lazily and reset whenever actions or tools change.
 */
package webtool.app;
import com.ellelia.app.App;
import com.ellelia.app.AttributeProvider;
import com.ellelia.app.Invoker;
import com.ellelia.app.NamedObjectHandler;
import com.ellelia.data.DataSourceNameChangeListener;
import com.ellelia.net.FTPEchoFactory;
import com.ellelia.plugin.PlugInManager;
import com.ellelia.scripting.DefaultHook;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ActionSetManager;
import com.ellelia.tool.StringKey;
import com.ellelia.tool.ToolManager;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.StickyDirectoryManager;
import com.ellelia.util.ValidFeaturesDiscriminator;
import java.awt.Image;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.Action;
import org.xml.sax.EntityResolver;
import melririx.api.ArgumentHandler;
import webtool.locale.AppWebLocaleManagerProvider;
import webtool.app.update.Version;
import webtool.errview.ErrorOutputFactory;
import webtool.gui.FirewallIndicator;
import webtool.gui.WebtoolConsole;
import webtool.help.HelpFile;
import webtool.project.WebProject;
import webtool.scripting.DefaultHookManager;
import webtool.suppress.SuppressionManager;
import webtool.tfm.TempFileManager;
import webtool.xml.IdentifierMapProvider;
import com.ellelia.api.ScriptingContext;
import com.ellelia.app.AppExitListener;
import com.ellelia.app.AppLicenseValidator;
import com.ellelia.app.AppLoggerImpl;
import com.ellelia.app.EmbeddedException;
import com.ellelia.app.LicenseValidator;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.help.NSOnlineHelp;
import com.ellelia.nativecode.NativeCodeException;
import com.ellelia.nativecode.NativeRegistry;
import com.ellelia.net.FTPConnection;
import com.ellelia.net.URLUtil;
import com.ellelia.plugin.PlugIn;
import com.ellelia.plugin.PlugInListener;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.proxy.AppProxySettingsControllerImpl;
import com.ellelia.resource.ImageResource;
import com.ellelia.scripting.ScriptingLanguageManager;
import com.ellelia.tcm.TCMUtil;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolInputProvider;
import com.ellelia.tool.UniqueToolNameProvider;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.ParaSystem;
import com.ellelia.util.VariableResolverUtil;
import com.ellelia.xml.SchemaLocationProviderUtil;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import webtool.app.license.AppLicenseValidatorImpl;
import webtool.data.ArgumentVariable;
import webtool.ecmascript.interpret.Alert;
import webtool.ecmascript.interpret.Confirm;
import webtool.ecmascript.interpret.ECMAUtil;
import webtool.ecmascript.interpret.Prompt;
import webtool.environment.StaticVariableResolver;
import webtool.gui.InputWizard;
import webtool.gui.WebtoolToolBar;
import webtool.html.HookXPathCreator;
import webtool.monkey.MonkeyManager;
import webtool.project.ProjectCloseListener;
import webtool.project.ProjectOpenListener;
import webtool.rulewizard.EngineManager;
import webtool.site.CookieJar;
import webtool.site.RealmPasswordAuthenticator;
import webtool.site.SiteUtil;
import webtool.site.SwingScanningToolHandlersManager;
import webtool.site.WebSite;
import webtool.tool.DefaultToolAction;
import webtool.util.LoadTestStatusIndicator;
import com.ellelia.api.UserMethodException;
import com.ellelia.app.AppScriptUtil;
import com.ellelia.app.DefaultNamedObjectReference;
import com.ellelia.app.ScriptEvent;
import com.ellelia.gui.DialogUtil;
import com.ellelia.help.OnlineHelp;
import com.ellelia.scripting.ScriptingControlFactory;
import com.ellelia.scripting.ScriptingTextInput;
import com.ellelia.scripting.ScriptingTextInputControl;
import com.ellelia.scripting.javascript.JavaScriptInterpreter;
import com.ellelia.scripting.jython.JythonInterpreter;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.GroupMap;
import com.ellelia.util.Sorter;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.Util;
import com.ellelia.util.VectorUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import webtool.editor.Edit;
import webtool.editor.EditorScriptingControl;
import webtool.gui.PreferencesDialog;
import webtool.report.ReportEngine;
import webtool.tool.BrowserTool;
import webtool.util.WebtoolCommonUtil;
import com.ellelia.app.Preferences;
import com.ellelia.file.BaseFile;
import com.ellelia.gui.Console;
import com.ellelia.gui.OutputWindow;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.nativecode.NativePassword;
import com.ellelia.net.AbstractFTPConnection;
import com.ellelia.net.BaseURL;
import com.ellelia.net.FTPEcho;
import com.ellelia.password.Password;
import com.ellelia.tcm.TCMLocation;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.URLConnectionTwig;
import webtool.app.update.UpdateUtil;
import webtool.browsercontroller.ie.IEBrowserController;
import webtool.gui.MemoryGraph;
import webtool.gui.PerspectiveNames;
import webtool.gui.PerspectivesManager;
import webtool.gui.welcome.WelcomeWizard;
import webtool.gui.welcome.WelcomeWizardManager;
import webtool.gui.SiteTree;
import webtool.gui.WSADPlugInInstaller;
import webtool.site.StaticItem;
import webtool.site.WebDirectoryCacheManager;
import webtool.site.WebSiteLoader;
import webtool.site.WebSitePublisher;
import webtool.sync.Synchronize;
import com.ellelia.app.PopupMessage;
import com.ellelia.help.BrowserConfiguration;
import com.ellelia.nativecode.NativeDDE;
import com.ellelia.nativecode.NativeDLL;
import com.ellelia.nativecode.NativeFile;
import com.ellelia.swing.SwingWorker;
import com.ellelia.util.CancelException;
import com.ellelia.util.Message;
import java.awt.AWTEventMulticaster;
import java.awt.event.ActionListener;
import java.util.EmptyStackException;
import javax.swing.filechooser.FileSystemView;
import webtool.errview.OpenReportProgress;
import webtool.monkey.MonkeyInfo;
import webtool.project.ProjectContext;
import webtool.site.AuxData;
import webtool.site.SiteContext;
import webtool.site.WebDirectoryCache;
import webtool.tfm.TempFile;
import com.ellelia.file.FileOpener;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.gui.PreferencesTabProvider;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.ActionKey;
import com.ellelia.tool.ToolAction;
import com.ellelia.util.BasicMessage;
import com.ellelia.util.ExceptionMessage;
import com.ellelia.util.ExceptionUtil;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.SerializationInput;
import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Enumeration;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;
import webtool.app.update.SPDescriptorException;
import webtool.errview.ErrorView;
import webtool.gui.ExceptionResultWindow;
import webtool.site.Command;
import webtool.site.Location;
import webtool.site.SpecificLocation;
import webtool.site.SpecificTarget;
import com.ellelia.cache.FileStoredCache;
import com.ellelia.file.WriteContext;
import com.ellelia.gui.IconNameProvider;
import com.ellelia.gui.MailDialog;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowUser;
import com.ellelia.help.WebBrowser;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.util.GenericExpander;
import com.ellelia.util.MailingList;
import com.ellelia.util.PrefixProvider;
import com.ellelia.util.StringUtil;
import java.io.FileWriter;
import java.io.Writer;
import java.util.StringTokenizer;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.Icon;
import webtool.errview.EmptyErrorStream;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorStream;
import webtool.errview.ErrorViewUser;
import webtool.errview.SuppressFile;
import webtool.loadtest.app.LoadTestAppPlugIn;
import webtool.report.Reportable;
import webtool.suppress.Suppression;
import com.ellelia.api.Hook;
import com.ellelia.plugin.PlugInSet;
import com.ellelia.swing.BaseLocationChooser;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUsableEvent;
import com.ellelia.util.DataSerializationInputStream;
import java.io.FileInputStream;
import java.io.StringReader;
import javax.swing.JFileChooser;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorResultWindowUser;
import webtool.errview.MiscError;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.rulewizard.RuleWizardPlugIn;
import com.ellelia.app.AppCommand;
import com.ellelia.app.Lock;
import com.ellelia.app.Lockable;
import com.ellelia.gui.LockWatcher;
import com.ellelia.gui.ToolBarAction;
import com.ellelia.reporting.AttributeHandler;
import com.ellelia.util.ExtensionFileFilter;
import java.util.Hashtable;
import webtool.gui.WebtoolLockWatcher;
import webtool.path.BrowserItem;
import webtool.path.PathManager;
/**
 * Besides being the application, the instance serves as the XML entity resolver (through the
 * preferences' identifier map), the FTP echo factory, the sticky-directory store (the default open
 * directory), the feature validator and the attribute provider. Code that holds only one of these
 * interfaces therefore reaches this same object.
 */
public class WebtoolApp extends App
    implements EntityResolver, FTPEchoFactory,
               HelpFile, ErrorOutputFactory, StickyDirectoryManager, IdentifierMapProvider, NamedObjectHandler,
               ValidFeaturesDiscriminator,
               AttributeProvider, DataSourceNameChangeListener {

    /**
     * Constants initialised from WebtoolConstants.get hold message text fetched once at class
     * load. The quoted literals that follow serve as command words, command-line flags,
     * system-property keys, file extensions and HTML fragments.
     */
    private static final String  STR_EXIT                                    = WebtoolConstants.get("exit2");
    private static final String  STR_USING_WKP                               = WebtoolConstants.get("using.wkp");
    private static final String  STR_SPECIFIED_PREFERENCES_WILL_BE_IGNORED   = WebtoolConstants.get("specified.preferences.will.be.ignored");
    /**
     * System properties read by the -logger flag to set the logger host and port in the
     * preferences.
     */
    private static final String  NL_LOGGER_HOST = "logger.host";
    private static final String  NL_LOGGER_PORT = "logger.port";
    private static final String  NL_UNEXPECTED_NULL_VIEW = "Unexpected null view!";
    private static final String  STR_MISC                                    = WebtoolConstants.get("misc");
    private static final String  NL_JAVA_VERSION = "java.version";
    private static final String  NL_1_3_0 = "1.3.0";
    private static final String  NL_DOUBLE_LOCKING = "Double locking: ";
    private static final String  NL_AND = " and ";
    private static final String  NL_BOGUS_UNLOCKING = "Bogus unlocking";
    private static final String  NL_MELRIRIX_SERVER = "MelriRix Server";
    private static final String NL_RULEWIZARD = "Parasoft RuleWizard";
    private static final String NL_PARASOFT_LOAD_TEST = "Parasoft Load Test";

    private static final String  SET_OPTION_OBEY_REQUIRES                    = WebtoolConstants.get("setoption.obey.requires");
    private static final String  NL_GENREPORT = "-genreport";
    private static final String  FILE                                        = WebtoolConstants.get("file");
    private static final String  SCRIPT                                      = WebtoolConstants.get("script");
    private static final String  UNKNOWN_THREADS_RUNNING                     = WebtoolConstants.get("unknown.threads.are.running");
    private static final String  NEW_FILE                                    = WebtoolConstants.get("new.file");
    private static final String  OPEN_FILE                                   = WebtoolConstants.get("open.file");
    private static final String  CUSTOMIZE_PREFERENCES                       = WebtoolConstants.get("customize.preferences2");
    private static final String  STOP                                        = WebtoolConstants.get("stop");
    private static final String  EXIT                                        = WebtoolConstants.get("exit");
    private static final String  PRINT                                       = WebtoolConstants.get("print");
    private static final String  SAVE_PREFERENCES                            = WebtoolConstants.get("save.preferences");
    private static final String  GENERATE_REPORT                             = WebtoolConstants.get("generate.report");
    private static final String  SAVE_REPORT                                 = WebtoolConstants.get("save.report");
    private static final String  MAIL_REPORT                                 = WebtoolConstants.get("mail.report");
    private static final String  SLEEP_ERROR_INVALID                         = WebtoolConstants.get("sleep.error.invalid.syntax");
    protected static final String  EXPECTED_ACTION_EVENT                       = WebtoolConstants.get("expected.actionevent.instanceof.scriptevent");
    private static final String  SLEEP                                       = WebtoolConstants.get("sleep");
    private static final String  EXEC_PYTHON                                 = WebtoolConstants.get("exec.jython");
    private static final String  EXEC_PYTHON_FILE                            = WebtoolConstants.get("exec.jython.file");
    private static final String  EXEC_JAVASCRIPT                             = WebtoolConstants.get("exec.javascript");
    private static final String  FTP_LOG                                     = WebtoolConstants.get("ftp.log");
    private static final String  STR_WEBTOOL                                 = WebtoolConstants.get("webtool");
    private static final String  STDOUT_OPTION                               = WebtoolConstants.get("stdout");
    private static final String  NO_CONFIGURATION_SPECIFIED                  = WebtoolConstants.get("no.configuration.specified");

    public static final String   NL_MELRIRIX                                   = "MelriRix";
    private static final String  BOOLEAN_SHOULD_NOT                          = WebtoolConstants.get("boolean.should.not.be");
    private static final String  FILE_REQUIRES_MELRIRIX                       = WebtoolConstants.get("this.file.requires.melririx");
    private static final String  FILE_DOES_NOT_EXIST                         = WebtoolConstants.get("file.does.not.exist");
    private static final String  BROWSE                                      = WebtoolConstants.get("browse3");
    private static final String  ERROR                                       = WebtoolConstants.get("error");
    private static final String  EXCEPTION_LOG                               = WebtoolConstants.get("exception.log");
    private static final String  DUMP                                        = WebtoolConstants.get("dump");
    private static final String  MAXIMUM_BATCH_NUMBER                        = WebtoolConstants.get("maximumbatch.number.affects.checklinks");
    private static final String  OBEY_ROBOT_REQUIRES                         = WebtoolConstants.get("obeyrobotrestrictions.boolean.requires.open");
    private static final String  YOU_DO_NOT_EMAIL                            = WebtoolConstants.get("you.do.not.have.email");
    private static final String MELRIRIX_REPORTS = WebtoolConstants.get("melririx.reports");
    private static final String BAD_ARGUMENTS_SAVE_REPORT_TOO                = WebtoolConstants.get("bad.arguments.to.savereport4");
    private static final String BAD_ARGUMENTS_MAIL_REPORT_RESULT               = WebtoolConstants.get("bad.arguments.to.mailreport2");
    private static final String BAD_ARGUMENTS_SAVEREPORT_TOOL                = WebtoolConstants.get("bad.arguments.to.savereport5");
    private static final String NL_DOT_HTML = WebtoolConstants.get("html");
    private static final String  PASS_GENREPORT_COMMAND_LINE                 = WebtoolConstants.get("pass.genroot.command.line");
    private static final String  NO_DATA_REPORT                              = WebtoolConstants.get("no.data.in.report");
    private static final String  MELRIRIX_REPORT_ATTACHED                          = WebtoolConstants.get("melririx.report.attached");
    private static final String  NO_RESULT_WINDOW_MANAGER                    = WebtoolConstants.get("no.resultwindowmanager");
    private static final String  UNEXPECTED_TYPE_FEATURE                     = WebtoolConstants.get("unexpected.type.in.isvalidfeature");
    private static final String  UNABLE_EXECUTE_COMMAND                      = WebtoolConstants.get("unable.to.execute.command");
    private static final String  OPEN_FILE2                                  = WebtoolConstants.get("open.file2");
    private static final String  SITE_PROJECT_FILES              = WebtoolConstants.get("site.project.files");
    private static final String  REPORT_FILES                  = WebtoolConstants.get("report.files");
    private static final String  LOAD_TEST_PROJECT_FILES              = WebtoolConstants.get("load.test.project.files");
    private static final String  ALL_TEXT_FILES                              = WebtoolConstants.get("all.text.files");
    private static final String  ALL_HTML_FILES                              = WebtoolConstants.get("all.html.files");
    private static final String  ALL_XML_FILES                               = WebtoolConstants.get("all.xml.files");
    private static final String  ALL_IMAGE_FILES                             = WebtoolConstants.get("all.image.files");
    private static final String  NL_OPEN_PROJECT = "OpenProject";
    private static final String  NL_PROJECT = "Project";
    private static final String  NL_LG = "-lg";
    static final String  NL_WEBTOOL = "webtool";
    private static final String  NL_EXAMPLES = "examples";
    public  static final String  NL_TEMP = "temp";
    private static final String  NL_DOC_ROOT = "doc.root";
    private static final String  NL_DOCS = "docs";
    private static final String  NL_TOMCAT_AUTO_START = "tomcat.auto.start";
    private static final String  NL_SUPPORT_PARASOFT_COM = "support@support.example";
    private static final String  NL_WK_SUPPORT_PARASOFT_COM = "webkingsupport@support.example";
    private static final String  NL_ST_SUPPORT_PARASOFT_COM = "soatestsupport@support.example";
    private static final String  NL___INIT__ = "__init__";
    /**
     * Registry key prefix; addBuildInfoToRegistry appends the app name and the major.minor
     * version.
     */
    private static final String  NL_HKEY_LOCAL_MACHINE = "HKEY_LOCAL_MACHINE\\SOFTWARE\\";
    private static final String  NL_BUILD_DATE = "build date";
    private static final String  NL_BODY_HTML = "</body></html>";
    /**
     * Command words that match the "Command" values given to the script actions in setupActions,
     * for example waitfor or savereport.
     */
    private static final String  NL_OPEN = "open";
    private static final String  NL_EXIT = "exit";
    private static final String  NL_GRS_OPTION = "-grs";
    private static final String  NL_SAVE_PREFS = "saveprefs";
    private static final String  NL_SET_OPTION = "setoption";
    private static final String  NL_ECHO_TIME = "echotime";
    private static final String  NL_ECHO_MEMORY = "echomemory";
    private static final String  NL_WAIT_FOR = "waitfor";
    private static final String  NL_GENERATE_REPORT = "generatereport";
    private static final String  NL_DEFAULT_TOOL = "DefaultTool";
    private static final String  NL_SAVE_REPORT = "savereport";
    private static final String  NL_MAIL_REPORT = "mailreport";
    private static final String  NL_SLEEP = "sleep";
    private static final String  NL_EXEC_PYTHON = "execpython";
    private static final String  NL_EXEC_PYTHON_FILE = "execpythonfile";
    private static final String  NL_EXEC_JAVASCRIPT = "execjavascript";
    private static final String  NL_IMPORT = "import";
    private static final String  NL_JS_EXT = ".js";
    /**
     * Command-line flags recognised by processEarlyArguments. All are matched with
     * equalsIgnoreCase except the -msglog= and -msglog_html= prefixes, which use a case-sensitive
     * startsWith.
     */
    private static final String  NL_403 = "-403";
    private static final String  NL_CACHE = "-cache";
    private static final String  NL_CLOSE_PROJECT = "CloseProject";
    private static final String  NL__CMD = "-cmd";
    private static final String  NL_CONFIG = "-config";
    private static final String  NL_NO_STARTUP = "-nostartup";
    private static final String  NL_START_BOX = "-startbox";
    static final String  NL_STOP_BOX = "-stopbox";
    static final String  NL_LOADTESTSERVER = "-loadtestserver";
    private static final String  NL_SERVER_LOG = "-serverlog";
    private static final String  NL_SOCKET_TIME_OUTS = "-sockettimeouts";
    private static final String  NL_OUTPUT_WINDOW = "-outputwindow";
    private static final String  NL_DIR_CACHE = "-dircache";
    private static final String  NL_DIR_CACHE_SIZE = "-dircachesize";
    private static final String  NL_ECHO = "-echo";
    private static final String  NL_COPY_PREFS = "-copyprefs";
    private static final String  NL_INIT_JYTHON = "-initjython";
    private static final String  NL_INSTALL_CERT = "-installcertificate";
    private static final String  NL_UNINSTALL_CERT = "-uninstallcertificate";
    private static final String  NL_UPDATE = "-update";
    private static final String  NL_FROM_COM_PARASOFT = "from com.ellelia.api import *\nfrom java.lang import *\n";
    private static final String  NL_INSTALL_WSAD = "-installwsad";
    private static final String  NL_UNINSTALL_WSAD = "-uninstallwsad";
    private static final String  NL_INSTALL_STARTER = "-installstarter";
    private static final String  NL_INSTALL_STARTER_SILENT = "-installstartersilent";
    private static final String  NL_UNINSTALL_STARTER = "-uninstallstarter";
    private static final String  NL_UNINSTALL_STARTER_SILENT = "-uninstallstartersilent";
    private static final String  NL_ADMIN_STARTER = "-adminstarter";
    private static final String  NL_INTEGRATION = "-integration";
    private static final String  NL_LOCAL_HOST = "-localhost";
    private static final String  NL_LOG_EX = "-logex";
    private static final String  NL_LOG_EX_JS = "-logexjs";
    private static final String  NL_LOGGER = "-logger";
    private static final String  NL_LOGGER_TRAFFIC = "-traffic";
    private static final String  NL_LOG_MSG = "-logmsg";
    private static final String  NL_MEMORY_MONITOR = "-memorymonitor";
    private static final String  NL_METAL = "-metal";
    private static final String  NL_MOTIF = "-motif";
    private static final String  NL_MONITOR = "-monitor";
    private static final String  NL_MSG_LOG = "-msglog";
    private static final String  NL_MSG_LOG_EQ = "-msglog=";
    private static final String  NL_DEBUG_WSP = "-debugwsp";
    private static final String  NL_LOG_ALL_PUBLISH = "-logallpublish";
    private static final String  NL_STDOUT = "stdout";
    private static final String  NL_STDERR = "stderr";
    private static final String  NL_HTML_HEAD_TITLE = "<html><head><title>";
    private static final String  NL_CLOSE_HEAD_TITLE = "</title></head>";
    private static final String  NL_MSG_LOG_HTML = "-msglog_html=";
    private static final String  NL_BODY_BG_COLOR = "<body bgcolor = \"#FFFFFF\">";
    private static final String  NL_MULTI = "-multi";
    private static final String  NL_NO_DIR_CACHE = "-nodircache";
    private static final String  NL_NO_REDIRECT = "-noredirect";
    private static final String  NL_NOTHR = "-nothr";
    private static final String  NL_PASSWORD = "-password";
    private static final String  NL_LICENSESERVER = "-licenseserver";
    private static final String  NL_RAW_STATS = "-rawstats";
    private static final String  NL_DEVELOPMENT = "-development";
    private static final String  NL_STDERR_OPTION = "-stderr";
    private static final String  NL_VERSION = "-version";
    private static final String  NL_SYNC_COMPARE = "-sync_compare";
    private static final String  NL_WKP = "-wkp";
    private static final String  NL_DEBUG_CLOCK = "-debugclock";
    private static final String  NL_DUMP = "-dump";
    static final String NL_WEBBOXATTR = "WebBox";
    static final String NL_SOAPBOXATTR = "SOAPBox";
    private static final String NL_BODY = "body";
    private static final String NL_LI = "<li>";
    private static final String NL_BR = "<br>";
    private static final String NL_B = "b";
    private static final String NL_USER_NAME = "user.name";
    private static final String NL_DEFAULT = "default.";
    private static final String NL_EXP = "exp";

    private static final String NL_OS_NAME = "os.name";
    private static final String NL_WIN = "Win";
    private static final String NL_MSVCP60_DLL = "msvcp60.dll";
    private static final String NL_WRENCH = "wrench";
    static final String NL_BUILD = "build";
    static final String NL_TRUE = "true";
    static final String NL_NO = "no";
    private static final String NL_AWT_EVENT_QUEUE = "AWT-EventQueue";
    private static final String NL_WKCMD = "wkcmd";
    private static final String NL_WKCMD_EXE = "wkcmd.exe";
    /**
     * Words that valueOf accepts in any case, along with NL_TRUE and NL_NO: on, yea, aye and yes
     * mean true; false, off and nay mean false.
     */
    private static final String NL_ON = "on";
    private static final String NL_YEA = "yea";
    private static final String NL_AYE = "aye";
    private static final String NL_YES = "yes";
    private static final String NL_FALSE = "false";
    private static final String NL_OFF = "off";
    private static final String NL_NAY = "nay";
    private static final String NL_MAXIMUM_BATCH = "MaximumBatch";
    private static final String NL_OBEY_ROBOT_RESTRICT = "ObeyRobotRestrictions";
    private static final String NL__CACHE_ = "_cache_";
    private static final String NL_ATTACH = "-attach";
    private static final String NL_FROM = "-from=";
    private static final String NL_BINARY = "-binary";
    private static final String NL_HTML = "-html";
    private static final String NL_TEXT = "-text";
    private static final String NL_XML2 = "-xml";
    private static final String NL_CSV = "-csv";
    private static final String NL_ERROR = "-error";
    private static final String NL_SEVERITY = "-severity";
    private static final String NL_SUPPRESS_EQ = "-suppress=";
    private static final String NL_WKR = "wkr";
    private static final String NL_RPT = ".rpt";
    private static final String NL_TXT = ".txt";
    private static final String NL_XML = ".xml";
    private static final String NL_CFG = ".cfg";
    public static final String NL_SOATEST = "SOAtest";
    private static final String NL_WEBTOOL_MELRIRIX_PLUGIN = "webtool.melririx.MelriRixPlugIn";
    private static final String NL_WEBTOOL_SOATEST_PLUGIN = "webtool.soap.SOAPPlugIn";
    private static final String NL_JAVA_VENDOR = "java.vendor";
    private static final String NL_RPT2 = "rpt";
    private static final String NL_LT = "lt";
    public static final String NL_TST = "tst";
    public static final String NL_UNEXPECTED_EVENT = "Unexpected event: ";

    public static int DialogTimeout = 60;

    /* PROPERTIES */
    private String name;
    String externalName;
    /**
     * Name reported by getServerName; setServerName may replace this default.
     */
    private String serverName = NL_MELRIRIX_SERVER;
    private String copyright = "";
    String preferencesExtension;

    /**
     * Hooks fired with the project as their only argument: the first after openProject finishes,
     * the second before closeProject lets listeners shut the project down. Both are registered
     * with hookManager only outside the RuleWizard variant, but they fire either way.
     */
    private final DefaultHook postOpenProjectHook = new DefaultHook(NL_OPEN_PROJECT);
    private final DefaultHook preCloseProjectHook = new DefaultHook(NL_CLOSE_PROJECT);
    private final DefaultHookManager hookManager = new DefaultHookManager();

    /**
     * Status-bar indicator that _logException and _firewall notify. It exists only when exceptions
     * are logged and a console is shown.
     */
    private FirewallIndicator problemIndicator = null;

    /**
     * Values for appType. isValidFeature restricts features only when appType is one of these two,
     * and appType starts at -1, which restricts nothing until setAppType is called.
     */
    public static final int WEBTOOL               = 0;
    public static final int WEBTOOL_SERVER        = 1;
    private transient int appType                 = -1;

    /**
     * Entries are ToolDescriptors, TabDescriptors or class-name Strings. isValidFeature rejects
     * them while appType is 0 or 1, and updateSOAP adds or removes them as a group. This list and
     * the two plug-in name lists are cleared before a configuration file is parsed.
     */
    transient Vector<Object> webtoolSoapOnlyFeatures = new Vector<Object>();
    transient Vector<String> serverPlugIns = new Vector<String>();
    private transient String configFileName;
    /**
     * Set when the Java version string starts with 1.3.0; lock and unlock then rebuild the toolbar
     * before changing its state.
     */
    private static boolean rebuildToolBar         = false;

    /**
     * Set by -startbox and -stopbox. While it is true, startCommunicator and setWSADInstallDir
     * never start the Communicator.
     */
    private boolean isWebBox                 = false;

    /**
     * Keys of the action sets used by addAction: file commands such as open and exit, project
     * commands such as savereport, and script commands such as sleep.
     */
    public static StringKey fileKey = new StringKey(FILE);
    public static StringKey projectKey = new StringKey(NL_PROJECT);
    public static StringKey scriptKey = new StringKey(SCRIPT);

    /**
     * Static switches set by -development and -nostartup. skipStartup is passed to
     * ScriptingLanguageManager.loadExtensions during construction.
     */
    private static boolean development       = false;
    private static boolean skipStartup       = false;

    /**
     * When non-null, _logException and _firewall write here and skip every other destination;
     * setExceptionLogWriter installs it.
     */
    private static PrintWriter exceptionLogWriter = null;

    /**
     * stopOn403 is set by the -403 flag. showStartupTime makes main report the construction time
     * in milliseconds.
     */
    public static boolean stopOn403          = false;
    public static boolean showStartupTime    = false;

    // Arguments handlers.
    protected Map<String, ArgumentHandler> argumentHandlers;

    String iconName;

    private String homePage;
    private String forumPage;

    ToolManager toolManager;
    /**
     * Set by -genreport before setupActions runs, and setupActions then adds the report engine
     * action. Without a console it also makes getOutput and createErrorOutput produce real result
     * windows instead of streams.
     */
    boolean generateReport                   = false;

    // Decides whether some sort of caching will occur.
    boolean useCaching                       = false;

    /**
     * Look-and-feel choices from -metal and -motif. Motif wins when both are set, and with neither
     * set setupGUIDefaults runs.
     */
    boolean useMetal                         = false;
    boolean useMotif                         = false;

    /**
     * When true, post drops every message that is not a PopupMessage, unless a message collector
     * takes it first; hideMessages(boolean) toggles it.
     */
    boolean hideMessages                     = false;

    /**
     * Extra sinks for message bodies: messageLog gets plain lines (-msglog), messageLog_html gets
     * list items (-msglog_html=), and nonConsoleOutput receives messages when no console is
     * expected.
     */
    PrintStream messageLog                   = null;
    PrintStream messageLog_html                   = null;
    PrintStream nonConsoleOutput             = System.out;

    /**
     * Time in milliseconds of the previous echoTime call; zero before the first call.
     */
    private static long lastEchoTime         = 0;

    /**
     * Both read 0.0 until setVersion and setInternalVersion parse real values; getVersion prints
     * them as "version (internalVersion)".
     */
    Version version                          = new Version(0,0);
    Version internalVersion                  = new Version(0,0);
    private String buildDate;
    int build;
    /**
     * Command-line helper executable found by configureWkCmd, or null when neither candidate file
     * exists.
     */
    private File WKCMD = null;

    /**
     * Lazily built union of all registered actions and one ToolAction per tool, used by
     * getFileActions. Any method that changes actions or tools sets it back to null so the next
     * call rebuilds it.
     */
    private ActionSetManager fileActions = null;
    /**
     * Actions offered on the toolbar; setupActions fills it, and addToolBarItem or
     * removeToolBarItem edit it later.
     */
    private final ActionSet toolBarItems = new ActionSet();

    private NewFileAction newFileAction;
    private WebHelpAction helpAction;

    /**
     * Static, so it works without an instance. It opens the index page through showHelp and can be
     * replaced through setMainHelpAction.
     */
    public static AbstractAction mainHelpAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            showHelp("index.htm");
        }
    };

    private OpenAction          openAction;
    private StopAction          stopAction;
    private CustomizeAction     customizeAction;
    private Action          ExitAction;
    private Action          MailReportAction;
    private Action          SaveReportAction;
    private Action          SavePreferencesAction;
    private PrintAction         printAction;
    private Action          SleepAction;
    private Action          VarAction;
    private Action          SetOptionAction;
    private Action          ExecPythonAction;
    private Action          ExecPythonFileAction;
    private Action          ExecJavaScriptAction;

    private MelriRixActionManager melririxActionManager;

    /** [BEGIN] Optional app props. */
    boolean monitor                          = false;
    /**
     * Set by the -rawstats flag, as monitor above is by -monitor.
     */
    boolean rawstats                         = false;
    /**
     * Shared FTP echo reused by getFTPEcho when the one-FTP-log preference is on.
     */
    FTPEchoer ftpEcho                        = null;
    /** [END] Optional app props. */

    /** [BEGIN] Projects */
    private WebProject project;

    /** [END] Projects */

    private TempFileManager tempManager;

    private SuppressionManager suppManager;

    /**
     * Set by -logmsg. post then prints each message body to standard output and dumps the calling
     * thread's stack.
     */
    private boolean loggingMessages          = false;

    private WebtoolConsole console           = null;

    /**
     * Preference tabs shown by showPreferencesDialog, which sorts this vector in place by
     * case-insensitive toString before use.
     */
    Vector<TabDescriptor> tabDescriptors     = new Vector<TabDescriptor>();

    /**
     * Pending script work replayed once the console is shown: String entries run as commands and
     * File entries as script files. The constructor then clears the vector and drops it.
     */
    Vector<Object> scriptEventQueue             = null;

    /** [BEGIN] Application-specific configuration settings */

    private static transient boolean isMelriRix      = false;
    /**
     * Static product flags, this one and isMelriRix above, computed after plug-ins start from
     * whether the matching plug-in class is registered as a feature; clearWebtoolApp resets both.
     */
    private static transient boolean isSOAtest      = false;

    /**
     * The running instance, set near the start of the main constructor so that static helpers such
     * as isRuleWizard, getBrowser and the plug-in checks work during construction.
     */
    private static WebtoolApp theWebtoolApp;

    // Report save formats.
    private static final int CODE_SAVE_AS_TYPE_BINARY = 0;
    private static final int CODE_SAVE_AS_TYPE_HTML = 1;
    private static final int CODE_SAVE_AS_TYPE_TEXT = 2;
    private static final int CODE_SAVE_AS_TYPE_XML = 3;
    private static final int CODE_SAVE_AS_TYPE_CSV = 4;

    /**
     * Returns null before any instance has been constructed.
     */
    public static WebtoolPreferences getWebtoolAppPreferences() {
        return (theWebtoolApp == null ? null : theWebtoolApp.getWebtoolPreferences());
    }

    /**
     * True unless preferences.initialize() returns true. While it is true, every tool, and each
     * plug-in as it finishes starting, gets setDefaults called.
     */
    boolean setDefaults                         = true;

    /**
     * Preferences location: set by -wkp or by a preference file named on the command line,
     * otherwise computed and cached by getPreferencesFile.
     */
    private BaseLocation preferencesFile = null;
    private WebtoolPreferences preferences;

    private Invoker invoker;

    PlugInManager plugInManager;
    /**
     * Used to determine if the application is a server application.
     */
    private boolean server = false;

    /**
     * Set together with server by -loadtestserver.
     */
    private boolean soapTestServer = false;

    boolean serverLog                         = false;

    /**
     * Port given to WebtoolServer when server mode is on.
     */
    int serverPort                           = 8189;

    private Image appIcon;

    /**
     * Keep track of the SOAP plug-ins loaded.
     */
    transient Vector<String> soapPlugIns = new Vector<String>();

    private String tempdir;

    String startupIconName;
    /**
     * Keeps main and the constructor from exiting. It is set by the keep-alive constructor flag,
     * -startStubServer, createConsole, server mode or setKeepAlive.
     */
    private boolean keepAlive = false;
    /**
     * Collector stacks. post, _logException and _firewall use only the top entry, so the most
     * recently pushed collector wins, and popping an empty stack throws EmptyStackException.
     */
    private static final Stack<MessageStrategy> messageCollectors = new Stack<MessageStrategy>();
    private static final Stack<MessageStrategy> exceptionCollectors = new Stack<MessageStrategy>();

    /**
     * When true and no console exists, outputs that would otherwise be discarded go to
     * nonConsoleOutput through an ErrorStream.
     */
    private boolean useErrorStream = false;

    /**
     * Records that startTomcat ran during construction.
     */
    boolean startTomcat = false;


    /**
     * Location shown in the title when no project is open; set through setOpenTestFile.
     */
    private BaseLocation testFile;

    /**
     * Both listener lists are notified from the last registered listener to the first.
     */
    private final Vector<ProjectCloseListener> projectCloseListeners = new Vector<ProjectCloseListener>();
    private final Vector<ProjectOpenListener> projectOpenListeners = new Vector<ProjectOpenListener>();
            
    /**
     * Held weakly so registration never keeps a reference alive; dead entries are removed whenever
     * the list is walked.
     */
    private final Vector<WeakReference<DefaultNamedObjectReference>> references 
                                                   = new Vector<WeakReference<DefaultNamedObjectReference>>();

  /**
   * Set by -logexjs, which also turns on exception logging.
   */
  public static boolean logEcmaScriptExceptions = false;

    /**
     * AWTEventMulticaster chain that _openReport fires with the loaded ErrorView as the event
     * source.
     */
    private ActionListener postOpenReport = null;


    Vector<PreferencesTabProvider> prefTabProviders =
	new Vector<PreferencesTabProvider>();

    /**
     * Exception log window, created on first use on the event thread by _logException or
     * _firewall.
     */
    TextResultWindow logexOutput = null;


    public static WebtoolApp getWebtoolApp()
    {
        return theWebtoolApp;
    }

    /**
     * Resets the static instance and both product flags, so a later instance starts from a clean
     * state.
     */
    static void clearWebtoolApp()
    {
        isMelriRix = isSOAtest = false;
        theWebtoolApp = null;
    }

    /**
     * Clears the status bar; does nothing without a console.
     */
    public void clear()
    {
		if( console != null )
		{
            console.clearStatusBar();
        }
    }

    /**
     * Convenience constructors that fill in defaults: no keep-alive, not embedded, the
     * AppLicenseValidatorImpl validator, and preferences applied.
     */
    public WebtoolApp( String[] args )
    {
        this( args, false );
    }
    public WebtoolApp( String[] args, boolean requestKeepAlive )
    {
        this( args, requestKeepAlive, false );
    }

    public WebtoolApp( String[] args, boolean requestKeepAlive, boolean embed )
    {
        this( args, requestKeepAlive, embed, new AppLicenseValidatorImpl() );
    }

    public WebtoolApp( String[] args, boolean requestKeepAlive, boolean embed, LicenseValidator validator )
    {
        this( args, requestKeepAlive, embed, validator, true );
    }
    /**
     * Order matters here. Global providers and theWebtoolApp come first, and early arguments are
     * parsed before anything that reads the GUI mode or the configuration. Plug-ins load before
     * the product checks, the license check comes before temporary files and hooks, and late
     * arguments run only after every feature exists.
     */
    public WebtoolApp( final String[] args, boolean requestKeepAlive, boolean embed, LicenseValidator validator, boolean doApplyPreferences )
    {
        super( true, embed );
        // Installs the logger, feature and license providers before anything asks the static
        // accessors for them.
        AppLogger.setLogger( new AppLoggerImpl() );
        AppFeatureProvider.setProvider( new AppFeatureProviderImpl() );
        AppLicenseValidator.setValidator( validator );
        groupRelatedTools( true );
        argumentHandlers = new HashMap<String,ArgumentHandler>();
		appPackage = "webtool";
        if( requestKeepAlive )
        {
            keepAlive = true;
        }
        // Published before setupActions and the plug-in checks, which read theWebtoolApp;
        // isRuleWizard dereferences it directly.
        theWebtoolApp = this;
        addFeature( this );

        SchemaLocationProviderUtil.setProvider( new SchemaPreferencesLocationProvider() );
        toolManager = new ToolManager();
		addFeature( toolManager );
		addFeature( new UniqueToolNameProvider( this ) );
		addFeature( new webtool.path.log.LogReportOpener() );

        // Tools that need input get it from InputWizard; createConsole installs the same provider
        // again.
        Tool.setDefaultToolInputProvider( new ToolInputProvider() {
            public Usable getInput( Tool tool )
            {
                return InputWizard.getInput( tool );
            }
        });


        // Default GUI mode, set before parsing so that flags such as -cmd, -startbox or
        // -loadtestserver can switch it to mode 1.
        setGUIMode( 2 );

        // Cleared so that setupHelp builds the help object below when a console is shown.
        help = null;

		// Temporary directory from the temp property. It may be null, and the marker file below is
		// written only when it is non-null.
		tempdir = ParaSystem.getProperty( "temp" );
        Vector<String> plugins = new Vector<String>();

        // Preferences must exist before the early arguments are parsed, because -grs, -logger,
        // -traffic and the license options write into them.
        preferences = new WebtoolPreferences( this );

        preferences.setDefaultOpenDirectory( getHome() + "examples" );

        AppPreferenceProviderImpl prefsProvider = new AppPreferenceProviderImpl( preferences );
        AppPreferenceProvider.setProvider( prefsProvider );

		URLUtil.setURLEncodingPreferenceProvider( prefsProvider );
        URLUtil.setProxySettingsController(AppProxySettingsControllerImpl.getInstance());

		// put a good variable resolver in place
		VariableResolverUtil.setDefaultResolver( new StaticVariableResolver() );

        (new SwingScanningToolHandlersManager()).setup();

        FileTypeInfo fileInfo;
        try
        {
            // Parsing may end the process through System.exit for installer flags or a missing
            // configuration. An EmbeddedException shows its message and returns, leaving the rest
            // of the constructor unrun.
            fileInfo = processEarlyArguments( args, plugins );
        }
        catch( EmbeddedException e2 )
        {
            JOptionPane.showMessageDialog( null, e2.getMessage() );
            return;
        }

        suppManager = new SuppressionManager( this );
        // showConsole depends on the GUI mode chosen while parsing, so these look-and-feel steps
        // are skipped in command-line modes.
        if( showConsole() )
        {
            UIManager.put( "TabbedPane.tabsOpaque", Boolean.FALSE );
            UIManager.put( "TabbedPane.contentOpaque", Boolean.FALSE );

            String version = System.getProperty( "java.version" );
            if( version != null && version.startsWith( "1.3.0" ) )
            {
                rebuildToolBar = true;
            }

            if( useMotif )
            {
                setMotifLookAndFeel();
            }
            else if( ! useMetal )
            {
                setupGUIDefaults();
            }

            // Any runtime failure while loading the icon, such as a missing name or a result that
            // is not an ImageIcon, leaves appIcon null.
            try
            {
                appIcon = ((ImageIcon)getIcon( iconName )).getImage();
            }
            catch( RuntimeException e )
            {
                appIcon = null;
            }
        }
        // Uses the -wkp location or the computed per-user file.
        preferences.setPreferencesLocation( getPreferencesFile() );


        // A false result from initialize leaves setDefaults true, so tools and plug-ins receive
        // default settings below.
        setDefaults = ! preferences.initialize();
        AppWebLocaleManagerProvider.setWebLocaleManager( preferences.getLocaleManager() );

        if( doApplyPreferences )
        {
            applyPreferences();
        }

        // The recent-reports list and the MIME manager come from the preferences, so they are
        // registered after initialization.
        addFeature( preferences.getRecentReports() );
        addFeature( preferences.getMIMEManager() );

        // Null-checked at every use, because only configure or the copy constructor registers a
        // scripting manager.
        final ScriptingLanguageManager slm = (ScriptingLanguageManager) getFeature( ScriptingLanguageManager.class );

        if( slm != null )
        {
            if( preferences.getDefaultScriptingLanguage() != null )
            {
                slm.setDefaultLanguage( preferences.getDefaultScriptingLanguage() );
            }
        }

        // Help is created before setupActions, which adds the home-page button only for it, and
        // before createConsole, so createConsole can attach it to the console's root pane.
        if( help == null && showConsole() )
        {
            setupHelp();
        }

        setupActions();
		// Without a console, a ResultWindowManager built with a null argument is still registered,
		// so getOutput, createErrorOutput and report can look one up as a feature.
		if( showConsole() )
		{
			createConsole();
		}
		else
        {
			addFeature(new ResultWindowManager( null ) );
		}

        // Plug-in names gathered into plugins during early parsing are loaded after the manager
        // starts up.
        plugInManager = createPlugInManager();
        plugInManager.startUp();
        for( String name : plugins )
        {
            plugInManager.tryLoading( name );
        }

        // Both checks look up plug-in features, so they must follow plug-in loading.
        isMelriRix = checkForMelriRix();
        isSOAtest = checkForSOAtest();

        createEnforcersFromTCM();

        refreshNamedObjects();
        // Each tool is configured against this app, and tools implementing DefaultSetter also get
        // setDefaults.
        if( setDefaults )
        {
            Iterator<Tool> it = getTools();
            while( it.hasNext() )
            {
                Tool tool = it.next();
                tool.configure( this );
                if( tool instanceof DefaultSetter )
                {
                    ((DefaultSetter)tool).setDefaults();
                }
            }
        }

        // A failed license check ends the process with status 1; post-password plug-in work
        // follows only a success.
        if( ! AppLicenseValidator.retrieveAndCheckPassword() )
        {
            System.exit( 1 );
        }

        plugInManager.doPostPassword();

        // The temporary-file methods depend on this manager, which exists only from here on.
        tempManager = new TempFileManager( tempdir );
        // Exactly one support address is added, chosen by product: isMelriRix first, then the
        // NL_SOATEST name, otherwise the generic address.
        if( isMelriRix() )
        {
            getMailingList().add( "webkingsupport@support.example" );
        }
        else if( getName().equals( "SOAtest" ) )
        {
            getMailingList().add( "soatestsupport@support.example" );
        }
        else
        {
            getMailingList().add( "support@support.example" );
        }

        // On exit, cleanup saves preferences when a console exists, removes temp files and closes
        // the static file cache.
        addExitListener( new AppExitListener() {
            public boolean isReadyToExit() { return true; }
            public void appExiting()
            {
                WebtoolApp.this.cleanup();
            }
        });

		WebSite.setCacheSize( preferences.getCacheSize() );

        // Locates the command-line helper under the install home.
        configureWkCmd();

        // Writes a one-byte marker file named __init__ into the temp directory and schedules it
        // for deletion on exit; write failures are ignored.
        if( tempdir != null )
        {
            File __init__ = new File( tempdir,"__init__" );
            __init__.deleteOnExit();
            FileOutputStream fos = null;
            try
            {
                fos = new FileOutputStream( __init__ );
                fos.write( '\n' );
                fos.close();
            }
            catch( IOException e2 )
            {}
            finally
            {
               if( fos != null )
               {
                  try{ fos.close();}catch(IOException e3){}
               }
            }
        }

        // Adds the default enforcer provider only when the engine manager reports that it needs
        // one.
        EngineManager engineMan = (EngineManager) getFeature( EngineManager.class );
        if( engineMan != null && engineMan.needsDefaultEnforcerProvider() )
        {
            engineMan.addDefaultEnforcerProvider();
        }

        // Project, load-test, cookie, authentication, URL-logging and XPath hooks are registered
        // only outside the RuleWizard variant. The argument, ECMAScript creation and alert,
        // confirm and prompt hooks are always registered.
        if( !isRuleWizard() )
        {
			hookManager.addHook( postOpenProjectHook );
			hookManager.addHook( preCloseProjectHook );
			hookManager.addHook( MonkeyManager.loadTestStartHook );
			hookManager.addHook( MonkeyManager.loadTestEndHook );
			hookManager.addHook( MonkeyManager.loadTestErrorHook );
            hookManager.addHook( CookieJar.cookieDeletedHook );
            hookManager.addHook( RealmPasswordAuthenticator.realmPasswordHook );
            hookManager.addHook( SiteUtil.urlLoggingHook );
            hookManager.addHook( HookXPathCreator.createXPathHook );
        }

        hookManager.addHook( ArgumentVariable.parseHook );
        hookManager.addHook( ECMAUtil.creationHook );
        hookManager.addHook( Alert.alertHook );
        hookManager.addHook( Confirm.confirmHook );
        hookManager.addHook( Prompt.promptHook );


        // An empty toolbar configuration is replaced with the default toolbar, and an existing
        // console is then told to refresh its icons.
        if( preferences.getToolBarConfiguration().isEmpty() )
        {
            preferences.setToolBarConfiguration( WebtoolToolBar.getDefaultToolBar() );
        }

        if( console != null )
        {
            console.getToolBar().iconsChanged();
        }

        if( slm != null )
        {
            slm.loadExtensions( skipStartup );
        }

        // A TCM refresh failure is shown only when an app console exists; otherwise it is dropped.
        if( ! isRuleWizard() )
        {
            try
            {
                TCMUtil.refreshTCM( false );
            }
            catch( IOException e )
            {
                if( getAppConsole() != null )
                {
                    AppLogger.showMessage( e.getMessage(), 0 );
                }
            }
        }

        // Runs startTomcat when the preference is on or the system property tomcat.auto.start
        // reads "true", following Boolean.getBoolean semantics.
        if( preferences.getMiscPreferences().getDefaultTomcatOn() ||
            Boolean.getBoolean( "tomcat.auto.start" ) )
        {
            startTomcat( false );
            startTomcat = true;
        }

        // The remaining non-null arguments, together with the files identified during early
        // parsing, are handled only now that every feature, plug-in and hook exists.
        CommandLineProcessor clp = new CommandLineProcessor( this );
        clp.processLateArguments( args, fileInfo );

        if( ( loggingExceptions ) && ( console != null ) )
        {
            problemIndicator = new FirewallIndicator( this );
            console.addIndicator( problemIndicator );
        }

            // Server mode forces keepAlive, adds a server indicator to the console and starts
            // WebtoolServer on serverPort.
            if( server )
            {
                keepAlive = true;
                if( console != null )
                {
                    console.addIndicator( new ServerIndicator( this ) );
                    console.refreshStatusBar();
                }
                WebtoolServer server = new WebtoolServer( this, serverPort );
                server.startDirect();
            }
        if( console != null )
        {
            startCommunicator();
            console.showIt();
            // The welcome wizard greets a start that opened nothing, once the start is done.
            final WelcomeWizardManager welcome = (WelcomeWizardManager) getFeature( WelcomeWizardManager.class );
            if( welcome != null && ! fileInfo.hasFiles() )
            {
                SwingUtilities.invokeLater( new Runnable() {
                    public void run()
                    {
                        WelcomeWizard wizard = welcome.getWelcomeWizard();
                        if( wizard.shouldShowWizard() )
                        {
                            wizard.showDialog( console );
                        }
                    }
                });
            }

            // Queued scripts run in insertion order. A failing script file is reported with its
            // path and the returned message, and the queue is discarded afterwards.
            if( scriptEventQueue != null )
            {
                for( Object o : scriptEventQueue )
                {
                    if( o instanceof String )
                    {
                        execute( (String)o );
                    }
                    else if( o instanceof File )
                    {
                        String result = executeFile( (File)o );
                        if( result != null )
                        {
                            Object[] msgArgs = {o.toString(),result};
                            AppLogger.showMessage(
                                WebtoolConstants.get( "unable.to.execute.script.compound",msgArgs ) );
                        }
                    }
                }
                scriptEventQueue.clear();
                scriptEventQueue = null;
            }
        }

        // Without keepAlive, the code counts threads that are not daemons, whose names lack
        // SHUTDOWN in any case, and that are event-queue threads or, when a console exists, any
        // thread. More than one such thread raises a firewall message before exit() is called.
        if( keepAlive == false )
        {
                // report leftover non-daemon threads before exiting
                int ct = Thread.activeCount();
                // activeCount is only an estimate, so the value enumerate returns replaces ct and
                // bounds the loop.
                Thread threads[] = new Thread[ct];
                ct = Thread.enumerate( threads );
                Vector<Thread> runawayThreads = new Vector<Thread>();
                for (int i=0; i < ct; i++)
                {
                    if( ! threads[i].isDaemon() && threads[i].getName().toUpperCase().indexOf("SHUTDOWN") < 0 && (threads[i].getName().indexOf("AWT-EventQueue") >= 0 || console != null) )
                    {
                        runawayThreads.add(threads[i]);
                    }
                }
                if( runawayThreads.size() > 1 )
                {
                    AppLogger.firewall(UNKNOWN_THREADS_RUNNING);
                }
                exit();
        }

        // Background license checking, the registry build information and the update check follow
        // a normal start.
        startPasswordCheckTask();
        addBuildInfoToRegistry();

        checkForUpdates();
    }


    protected void setupHelp()
    {
        // The doc.root system property overrides the default docs folder under the install home.
        String docRoot = System.getProperty( "doc.root" );
        if( docRoot == null )
        {
            docRoot = getHome() + "docs" + File.separator;
        }
        help = new NSOnlineHelp( getBrowser(), docRoot );
    }
    

    protected void startPasswordCheckTask()
    {
        AppLicenseValidator.startPasswordCheckTask();
    }



    private void createEnforcersFromTCM()
    {
        // no enforcers are created from TCM
    }

    /**
     * Loads webtool.tomcat.TomcatUtil by name, so that class is needed only at run time, and calls
     * startTomcat(boolean, long) on a new instance. The long is -1 when a console is shown and
     * 60000 otherwise. Every reflection failure is logged, never thrown.
     */
    void startTomcat( boolean useClientTester )
    {
        try
        {
            Class tomcatUtil = Class.forName( "webtool.tomcat.TomcatUtil" );
            if( tomcatUtil != null )
            {
                Object tomcatObject = tomcatUtil.newInstance();
                Method startTomcatMethod = tomcatUtil.getDeclaredMethod( "startTomcat",
                                                                         new Class[] { boolean.class, long.class } );

                Object[] values = new Object[] { new Boolean( useClientTester ), new Long( showConsole() ? -1 : (60 * 1000) ) };
                startTomcatMethod.invoke( tomcatObject, values );
            }
        }
        catch( NoSuchMethodException e ) { AppLogger.logException( e ); }
        catch( ClassNotFoundException e ) { AppLogger.logException( e ); }
        catch( SecurityException e ) { AppLogger.logException( e ); }
        catch( InstantiationException e ) { AppLogger.logException(e);  }
        catch( IllegalAccessException e ) { AppLogger.logException(e);  }
        catch( InvocationTargetException e ) { AppLogger.logException(e);  }
    }

    /**
     * Repeats the look-and-feel and icon steps from the constructor, so it also works when called
     * on its own. It then sets keepAlive, so main does not exit while the console exists.
     */
    public void createConsole()
	{
	    setGUIMode( 2 );
	    ImageResource.enabled = true;
	    String version = System.getProperty( "java.version" );
	    if( version != null && version.startsWith( "1.3.0" ) )
        {
	        rebuildToolBar = true;
	    }

	    if( useMotif )
        {
	        setMotifLookAndFeel();
	    }
	    else if( ! useMetal )
        {
	        setupGUIDefaults();
	    }

	    try
        {
	        appIcon = ((ImageIcon)getIcon( iconName )).getImage();
	    }
	    catch( RuntimeException e1 )
        {
	        appIcon = null;
	    }


        keepAlive = true;
        // The new window interface lays the console out in the Setup and Run perspectives.
        if( preferences.getGUILayoutPreferences().useDockingWindows() )
        {
            PerspectivesManager perspectives = new PerspectivesManager();
            perspectives.addPerspectiveName( PerspectiveNames.NL_SETUP );
            perspectives.addPerspectiveName( PerspectiveNames.NL_RUN );
            addFeature( perspectives );
        }
		console = new WebtoolConsole( this );
		Tool.setDefaultToolInputProvider( new ToolInputProvider() {
		   public Usable getInput( Tool tool )
		   {
			   return InputWizard.getInput( tool );
		   }
		});
		addFeature( console );

		// Help is attached to the console's root pane only when setupHelp created it earlier.
		if( help != null )
        {
            help.setHelp( console.getRootPane(), console );
		}
        // New FTP connections take this app as their echo factory, which hands out log windows
        // through getFTPEcho.
        FTPConnection.defaultEcho = this;
		console.getToolBar().iconsChanged();

        // With -logex, a firewall indicator is added to the console's status bar.
        if( loggingExceptions )
        {
            problemIndicator = new FirewallIndicator( this );
            console.addIndicator( problemIndicator );
        }
	}


    /**
     * Builds a light instance that copies only the other app's name, parses the given version and
     * stores the build string as the build date. It does not replace theWebtoolApp, and its
     * preferences stay null, which getContext tolerates.
     */
    public WebtoolApp( WebtoolApp app, String version, String build )
    {
        super( false );
        setName( app.getName() );
        setVersion( version );
        setBuildDate( build );
        ScriptingLanguageManager scriptingManager = new ScriptingLanguageManager();
        addFeature( scriptingManager );
    }

    public void setUseErrorStream( boolean use )
    {
        useErrorStream = use;
    }



    public static boolean isLoadTesting()
    {
        return LoadTestStatusIndicator.isLoadTesting();
    }

    public static void setLoadTesting( boolean aBool )
    {
        LoadTestStatusIndicator.setLoadTesting( aBool );
    }

    /**
     * Runs only on Windows and outside the RuleWizard variant. Example: name X with version 5.1
     * writes the value "build date" under HKEY_LOCAL_MACHINE\SOFTWARE\X\5.1. Nothing is written
     * when buildDate is null or empty, and native failures are logged.
     */
    private void addBuildInfoToRegistry() {
        if( FileUtil.usingWindows() && !isRuleWizard())
        {
            String key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\" + name + "\\" +
                         Integer.toString( version.getMajor() ) + "." +
                Integer.toString( version.getMinor() );
            try
            {
                if( buildDate != null && buildDate.length() > 0 )
                {
                    NativeRegistry.setRegistryValue( key, "build date", buildDate );
                }
            }
            catch( NativeCodeException e )
            {
                AppLogger.logException( e );
            }
        }
    }

    /**
     * Wraps the named tool in a DefaultToolAction, or returns null when no tool has that name.
     */
    public com.ellelia.api.Action getAction(String name ) {
        Tool tool = getTool(name);
        return tool != null ? new DefaultToolAction(tool) : null;
    }

    /**
     * Exact-name lookup in the preferences' complete tool map; lookupTool does the looser
     * matching.
     */
    public Tool getTool(String name) {
        return (Tool) preferences.getCompleteTools().get(name);
    }

    @Override
    public ScriptingContext getContext()
    {
        return preferences == null ? null : preferences.getContext();
    }

    /**
     * The listener reads setDefaults as each plug-in finishes starting, so plug-ins receive
     * defaults only while setDefaults is true.
     */
    protected PlugInManager createPlugInManager()
    {
        PlugInManager ret = new PlugInManager( this );
        ret.addListener( new PlugInListener() {
                public void beforeShutDown( PlugIn p )
                {
                }
                public void afterStartUp( PlugIn p )
                {
                    if( setDefaults && p instanceof DefaultSetter )
                    {
                        DefaultSetter setter = (DefaultSetter) p;
                        setter.setDefaults();
                    }
                }
            });
        return ret;
    }

    /**
     * Asks for confirmation only while the app is locked and a console exists. Only an explicit No
     * cancels, so closing the dialog proceeds. Pending console edits are applied, and the save
     * prompt is skipped while locked. The HTML message log gets its closing tags before the base
     * exit runs.
     */
    @Override
    public void exit()
    {
        if( App.isAppLocked() && console != null )
        {
            Object[] msgArgs = {name};
            int ret = JOptionPane.showConfirmDialog( console,
                                                     WebtoolConstants.get( "is.currently.busy.do.compound", msgArgs ),
                                                     STR_EXIT,
                                                     JOptionPane.YES_NO_OPTION );
            if( ret == JOptionPane.NO_OPTION )
            {
                return;
            }
        }
		WebtoolConsole.applyChanges();

        // prompt to save if dirty
        if( !App.isAppLocked() && (! saveProjectIfDirty()) )
        {
            return;
        }



        AppLicenseValidator.cancelPasswordCheckTask();

        if( messageLog_html != null )
        {
            messageLog_html.println( "</body></html>" );
        }
        super.exit();
    }

    public void releaseLicenseServerLicense()
	{
		AppLicenseValidator.releaseLicenseServerLicense();
	}

    public void addProjectOpenListener( ProjectOpenListener listener )
    {
        projectOpenListeners.add( listener );
    }
    
    public void addProjectCloseListener( final ProjectCloseListener listener ) {
        projectCloseListeners.add( listener );
    }

    public static boolean isDevelopment() {
        return development;
    }

    public GroupMap<Object> getIdentifierMap() {
        return preferences.getCompleteIdentifierMap();
    }

    /**
     * Gets all the current tools in no particular order.
     */
    public Iterator<Tool> getTools() {
        // Unsorted iteration over the live values of the preferences' complete tool map.
        return getTools(false);
    }
    
    /**
     * Gets all the current tools, sorted if <code>sort</code> is true.
     */
    public Iterator<Tool> getTools(final boolean sort) {
        // With sort, copies the tools into a new vector ordered by VectorUtil.STRING_SORTER;
        // without it, iterates the live map values.
        if (sort) {
            final Vector<Tool> tools = new Vector<Tool>();
            for (Iterator<Tool> it = preferences.getCompleteTools().values().iterator(); it.hasNext(); ) {
                tools.add(it.next());
            }
            VectorUtil.sort(tools, VectorUtil.STRING_SORTER);
            return tools.iterator();
        } else {
            return preferences.getCompleteTools().values().iterator();
        }
    }

    /**
     * Gets all the named objects that this tool provides in no particular order.
     * 
     * @return Iterator containing all <code>NamedObject</code>'s
     */
    public Iterator<Tool> getNamedObjects() {
        return getTools();
    }

    /**
     * Weak registration: refreshNamedObjects refreshes the reference, and deregister can drop it.
     */
    public void register( DefaultNamedObjectReference ref ) {
        references.add( new WeakReference<DefaultNamedObjectReference>( ref ) );
    }

    /**
     * Deregister all <code>NamedObjectReference</code> references that belong to the given
     * top level <code>Branch</code>.
     *
     * @param branch top level <code>Branch</code> (project)
     */
    public void deregister(Branch branch) {
        // Walks every reference. Cleared ones are removed, and a live one is removed when the
        // given branch is, by identity, one of its parent branches.
        for (Iterator<WeakReference<DefaultNamedObjectReference>> it = references.iterator(); it.hasNext(); ) {
            final WeakReference<DefaultNamedObjectReference> ref = it.next();
            final DefaultNamedObjectReference obj = ref.get();
            if (obj == null) {
                it.remove();
            } else {
                for (Iterator<Branch> it2 = BranchUtil.getParentBranches(obj); it2.hasNext(); ) {
                    if (it2.next() == branch) {
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Skipped inside a transaction. Otherwise it drops the fileActions cache, refreshes each live
     * reference while pruning cleared ones, and updates the preferences' tool map.
     */
    public void refreshNamedObjects() {
        if (!inTransaction()) {
            fileActions = null;
            for (Iterator<WeakReference<DefaultNamedObjectReference>> it = references.iterator(); it.hasNext(); ) {
                final WeakReference<DefaultNamedObjectReference> ref = it.next();
                final DefaultNamedObjectReference obj = ref.get();
                if (obj == null) {
                    it.remove();
                } else {
                    obj.refresh();
                }
            }
            getWebtoolPreferences().updateToolsMap();
        }
    }

    public void showPreferencesDialog() {
        showPreferencesDialog(preferences);
    }

    /**
     * On first use the Misc tab becomes the default selection. The tab list is sorted in place
     * before the dialog builds its tabs, and the dialog is centered on the console.
     */
    public void showPreferencesDialog(final WebtoolPreferences thePreferences) {
        if (PreferencesDialog.getDefaultSelection() == null) {
            PreferencesDialog.setDefaultSelection(STR_MISC);
        }
        final PreferencesDialog dlg = new PreferencesDialog(console, thePreferences);
        VectorUtil.sort(tabDescriptors, new Sorter() {
            public int compare(Object a, Object b) {
                return a.toString().compareToIgnoreCase(b.toString());
            }
        });
        dlg.intializeGUI(tabDescriptors.iterator());
        DialogUtil.centerDialog(getConsole(), dlg);
        dlg.display();
    }

    public void removeProjectOpenListener( ProjectOpenListener listener ) {
        projectOpenListeners.remove( listener );
    }

    public void removeProjectCloseListener( ProjectCloseListener listener ) {
        projectCloseListeners.remove( listener );
    }

    protected void setName( String n ) {
        name = n;
    }

    protected void setServerName(String n) {
        serverName = n;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * A non-numeric build string is logged and leaves the previous build number unchanged.
     */
    protected void setBuild(String b) {
        try {
            build = Integer.parseInt(b);
        } catch (NumberFormatException e) {
            AppLogger.logException( e );
        }
    }

    protected void setBuildDate(String b) {
        buildDate = b;
    }

    public String getBuildDate() {
        return buildDate;
    }

    /**
     * Builds the file, project and script actions and the toolbar items. It runs after early
     * argument parsing, so generateReport and the app name are already known, and after setupHelp,
     * so the home-page button can be added.
     */
    protected void setupActions() {
        newFileAction = new NewFileAction();
        newFileAction.putValue(Action.NAME, NEW_FILE);
        // isRuleWizard reads theWebtoolApp, which the constructor set earlier.
        if (!isRuleWizard()) {
            toolBarItems.add(newFileAction);
        }

        openAction = new OpenAction();
        openAction.putValue(Action.NAME, OPEN_FILE);
        // Tags the action with its script command word; the same word appears among the NL_
        // command constants.
        openAction.putValue("Command", "open");
        addAction(fileKey, openAction);
        toolBarItems.add(openAction);

        Action saveFileAction = new SaveFileAction();
        saveFileAction.putValue(Action.NAME, WebtoolConstants.get("save"));
        toolBarItems.add(saveFileAction);

        // Stop starts disabled; lock enables it and unlock disables it again.
        if (!isRuleWizard()) {
            stopAction = new StopAction();
            stopAction.putValue(Action.NAME, STOP);
            stopAction.setEnabled(false);

            toolBarItems.add(stopAction);
        }

        customizeAction = new CustomizeAction();
        customizeAction.putValue(Action.NAME, CUSTOMIZE_PREFERENCES);
        toolBarItems.add(customizeAction);
        
        OnlineHelp help = getHelp();
        String homePage = getHomePage();
        // The home-page button needs NSOnlineHelp and a non-empty home page.
        if (help instanceof NSOnlineHelp && homePage != null && homePage.length() > 0) {
            helpAction = new WebHelpAction(homePage);
            Object[] msgArgs = {getName()};
            helpAction.putValue(Action.NAME, WebtoolConstants.get("home.page.compound", msgArgs));
            toolBarItems.add(helpAction);
        }

        ExitAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                exit();
            }
        };
        ExitAction.putValue(Action.NAME, EXIT);
        ExitAction.putValue("Command", "exit");
        addAction(fileKey, ExitAction);

        SavePreferencesAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                preferences.save(true);
            }
        };
        SavePreferencesAction.putValue(Action.NAME, SAVE_PREFERENCES);
        SavePreferencesAction.putValue("Command", "saveprefs");
        addAction(fileKey, SavePreferencesAction);

        // setoption passes the script's argument list to setOption and aborts the script event
        // with no message when it returns false. Other event types are logged as firewall errors.
        SetOptionAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (e instanceof ScriptEvent) {
                    ScriptEvent event = (ScriptEvent)e;
                    Vector<String> v = event.getArgList();
                    if (!setOption(v)) {
                        event.abort(null);
                    }
                } else {
                    AppLogger.firewall("Unexpected event: " + Util.debugString(e));
                }
            }
        };
        SetOptionAction.putValue("Command", "setoption");
        addAction(fileKey, SetOptionAction);

        // getName() must not return null here. The MelriRix action manager is created only when the
        // name matches "MelriRix", ignoring case.
        if (getName().equalsIgnoreCase("MelriRix")) {
            melririxActionManager = new MelriRixActionManager(this);
        }

        Action EchoTimeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                echoTime();
            }
        };
        EchoTimeAction.putValue("Command", "echotime");
        addAction(scriptKey, EchoTimeAction);

        Action EchoMemoryAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                echoMemory();
            }
        };
        EchoMemoryAction.putValue("Command", "echomemory");
        addAction(scriptKey, EchoMemoryAction);


        // waitfor needs exactly one argument, the path to wait for; otherwise the event is
        // aborted. Events that are not script events are ignored.
        Action WaitForAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (e instanceof ScriptEvent) {
                        ScriptEvent event = (ScriptEvent)e;
                        Vector<String> args = event.getArgList();
                        if (args == null || args.size() != 1) {
                            Object[] msgArgs = {event.getArgs()};
                            event.abort(WebtoolConstants.get("bad.args.to.waitfor.compound", msgArgs));
                        } else {
                            waitFor(args.elementAt(0).toString());
                        }
                    }
                }
            };
        WaitForAction.putValue("Command", "waitfor");
        addAction(scriptKey, WaitForAction);

        // Only with -genreport: the report engine becomes both a toolbar item and a project
        // action, using the DefaultTool button icon.
        if (generateReport) {
            Action reportEngine = new ReportEngine(this);
            reportEngine.putValue("Command", "generatereport");
            reportEngine.putValue(Action.SHORT_DESCRIPTION, GENERATE_REPORT);
            reportEngine.putValue(Action.SMALL_ICON, getButton("DefaultTool"));
            toolBarItems.add(reportEngine);
            addAction(projectKey, reportEngine);
        }

        // Both report actions react only to script events, whose arguments saveReport parses.
        SaveReportAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (e instanceof ScriptEvent) {
                    saveReport((ScriptEvent)e);
                }
            }
        };
        SaveReportAction.putValue(Action.NAME, SAVE_REPORT);
        SaveReportAction.putValue("Command", "savereport");
        addAction(projectKey, SaveReportAction);

        MailReportAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (e instanceof ScriptEvent) {
                    mailReport((ScriptEvent)e);
                }
            }
        };
        MailReportAction.putValue(Action.NAME, MAIL_REPORT);
        MailReportAction.putValue("Command", "mailreport");
        addAction(projectKey, MailReportAction);

        printAction = new PrintAction();
        printAction.putValue(Action.NAME, PRINT);
        toolBarItems.add(printAction);


        // The single argument is a whole number of seconds, so "5" sleeps 5000 ms. A missing,
        // extra or non-numeric argument shows the invalid-syntax message instead, and an event
        // that is not a script event is treated as unreachable.
        SleepAction = new AbstractAction() {
                public void actionPerformed(ActionEvent actionEvent) {
                    if (actionEvent instanceof ScriptEvent) {
                        ScriptEvent scriptEvent = (ScriptEvent)actionEvent;

                        // get the number of seconds to wait
                        String stringArg;
                        int totalSecondsToSleep = 0;
                        boolean flagError = false;
                        Vector<String> vectorArgs = scriptEvent.getArgList();
                        if (vectorArgs.size() != 1) {
                            flagError = true;
                        } else {
                            stringArg = vectorArgs.elementAt(0);
                            try {
                                totalSecondsToSleep = Integer.parseInt(stringArg);
                            } catch (NumberFormatException ex) {
                                flagError = true;
                            }
                        }

                        if (flagError) {
                            AppLogger.showMessage(SLEEP_ERROR_INVALID);
                        } else {
                            try {
                                Thread.sleep(totalSecondsToSleep*1000);
                            } catch (InterruptedException ex) {
                                AppLogger.logException(ex);
                            }
                        }
                    } else {
                        throw new UnreachableCodeException(EXPECTED_ACTION_EVENT);
                    }
                }
            };
        SleepAction.putValue(Action.NAME, SLEEP);
        SleepAction.putValue("Command", "sleep");
        addAction(scriptKey, SleepAction);

        // var hands its raw argument string to AppScriptUtil.setVariable with the current
        // scripting context.
        VarAction = new AbstractAction() {
                public void actionPerformed(ActionEvent actionEvent) {
                    if (actionEvent instanceof ScriptEvent) {
                        ScriptEvent scriptEvent = (ScriptEvent)actionEvent;
                        String args = scriptEvent.getArgs();
                        AppScriptUtil.setVariable(args, getContext());
                    }
                }
            };
        VarAction.putValue(Action.NAME, "var");
        VarAction.putValue("Command", "var");
        addAction(scriptKey, VarAction);
        
        // The argument must contain a dot after at least one character. For "mod.run(1)" the
        // module is "mod" and the interpreter evaluates "import mod" followed by the full call.
        // Without such a dot the malformed-command message is shown.
        ExecPythonAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (e instanceof ScriptEvent) {
                        ScriptEvent event = (ScriptEvent)e;
                        String args = event.getArgs();
                        int idx = args.indexOf(".");
                        if (idx > 0) {
                            String module = args.substring(0,idx);
                            try {
                                JythonInterpreter pi = new JythonInterpreter();
                                pi.eval("import " + module + "\n" + args);
                            } catch (UserMethodException ume) {
                                AppLogger.showMessage(Util.getMessage(ume));
                                AppLogger.logException(ume);
                            }
                        } else {
                            Object[] msgArgs = {args};
                        	AppLogger.showMessage(WebtoolConstants.get("malformed.command.compound", msgArgs));
                        }
                    }
                }
            };
        ExecPythonAction.putValue(Action.NAME, EXEC_PYTHON);
        ExecPythonAction.putValue("Command", "execpython");
        addAction(scriptKey, ExecPythonAction);

		// The argument is a file path resolved against FileUtil.findBLDROOT(). The whole file is
		// read and evaluated in a new Jython interpreter, and read or script errors are shown and
		// logged.
		ExecPythonFileAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (e instanceof ScriptEvent) {
                    	ScriptEvent event = (ScriptEvent)e;
                    	String args = event.getArgs();

						File file
        						= new File(FileUtil.findBLDROOT(),args);
						try {
                        	String fileContents = WebtoolCommonUtil.getContents(file);
                            JythonInterpreter pi = new JythonInterpreter();
                            pi.eval(fileContents);
                        } catch (IOException ioe) {
                            AppLogger.showMessage(Util.getMessage(ioe));
                            AppLogger.logException(ioe);
                        } catch (UserMethodException ume) {
                            AppLogger.showMessage(Util.getMessage(ume));
                            AppLogger.logException(ume);
                        }	               
                    }
               }
            };
        ExecPythonFileAction.putValue(Action.NAME, EXEC_PYTHON_FILE);
        ExecPythonFileAction.putValue("Command", "execpythonfile");
        addAction(scriptKey, ExecPythonFileAction);

        // The text before the first dot names a script in the build folder of the install root.
        // For "lib.run()" the interpreter evaluates the contents of build/lib.js, then a newline
        // and "run()".
        ExecJavaScriptAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (e instanceof ScriptEvent) {
                        ScriptEvent event = (ScriptEvent)e;
                        String args = event.getArgs();
                        int idx = args.indexOf(".");
                        if (idx > 0) {
                            String name = args.substring(0,idx);
                            args = args.substring(idx+1);
                            File file =
                    			new File(App.getInstallRoot()
										 + File.separator
										 + "build"
										 + File.separator 
										 + name
										 + ".js");
							try {
                            	String fileContents = WebtoolCommonUtil.getContents(file);
                            	JavaScriptInterpreter jsi = new JavaScriptInterpreter();
                            	jsi.eval(fileContents + "\n" + args);
                            } catch (IOException ioe) {
	                            AppLogger.showMessage(Util.getMessage(ioe));
	                            AppLogger.logException(ioe);
                        	} catch (UserMethodException ume) {
                            	AppLogger.showMessage(Util.getMessage(ume));
                            	AppLogger.logException(ume);
                        	}
                        } else {
                            Object[] msgArgs = {args};
                        	AppLogger.showMessage(WebtoolConstants.get("malformed.command.compound", msgArgs));
                        }
                    }
                }
            };
        ExecJavaScriptAction.putValue(Action.NAME, EXEC_JAVASCRIPT);
        ExecJavaScriptAction.putValue("Command", "execjavascript");
        addAction(scriptKey, ExecJavaScriptAction);
        
        // Outside the RuleWizard variant, browser and editor tools leave the tool list. They are
        // collected first and removed afterwards, so the tool map is not changed while it is being
        // iterated.
        if (!isRuleWizard()) {
            final List<Tool> toolsToRemove = new ArrayList<Tool>();
            for (Iterator<Tool> it = getTools(); it.hasNext(); ) {
                final Tool tool = it.next();
                if (tool instanceof BrowserTool || tool instanceof Edit) {
                    toolsToRemove.add(tool);
                }
                if (tool instanceof Edit) {
                    // Off the tool list, the editor stays the feature that MIMEManager.getEditor asks for.
                    addFeature(tool);
                }
            }
            for (Iterator<Tool> it = toolsToRemove.iterator(); it.hasNext(); ) {
                removeTool(it.next());
            }
            if (getFeature(Edit.class) == null) {
                // Saved preferences hold no Edit tool, since it is taken off the tool list above.
                addFeature(new Edit());
            }
            
            // Script text inputs get editor-based controls bound to the app console.
            addFeature(new ScriptingControlFactory() {
                public ScriptingTextInputControl createScriptingControl(final ScriptingTextInput input) {
                    return new EditorScriptingControl(App.getAppConsole(), input);
                }
            });
        }
    }

  // ----------------------------------------------------------------- FTP Echo
  public FTPEcho getFTPEcho(AbstractFTPConnection c) {
    // Echo windows exist only with a console and the debug-FTP preference; otherwise the method
    // returns null. With the one-log preference a single window is created once and reused;
    // without it, each call creates a window titled with the connection's host. Every window
    // carries the mailing list and is marked allowDelete(false).
    if (console != null && AppPreferenceProvider.getScanningPreferenceProvider().getDebugFTP()) {
      if (ftpEcho != null) {
        return ftpEcho;
      }

      TextResultWindow ftpOutput;
      FTPEchoer echo;
      if (AppPreferenceProvider.getScanningPreferenceProvider().getOneFTPLog()) {
        ftpOutput = new TextResultWindow(FTP_LOG);
        ftpOutput.attachMailingList(getMailingList());
        echo = new FTPEchoer(ftpOutput);
        ftpEcho = echo;
      }
      else {
        ftpOutput = new TextResultWindow(WebtoolConstants.get("ftp.log2.compound", new Object[]{c.getHost()}));
        ftpOutput.attachMailingList(getMailingList());
        echo = new FTPEchoer(ftpOutput);
      }
      ftpOutput.allowDelete(false);
      console.getResultWindowManager().addWindow(echo, ftpOutput);
      return echo;
    }
    return null;
  }

  // --------------------------------------------------------- GETTERS / SETTERS
  @Override
  public Preferences getPreferences() {
    return preferences;
  }
  
  public final WebtoolPreferences getWebtoolPreferences() {
    return preferences;
  }

  @Override
  public Console getConsole() {
    return console;
  }

  public final WebtoolConsole getWebtoolConsole() {
    return console;
  }

  @Override
  public PlugInManager getPlugInManager(){
    return plugInManager;
  }


  @Override
  public String getName() {
    return name;
  }

  public String getExternalName() {
    return externalName;
  }
  
	/**
	 * Consumes the flags that must act before preferences, console and plug-ins exist. Each
	 * handled argument is set to null so CommandLineProcessor skips it; flags such as -startbox,
	 * -loadtestserver, -update and the WSAD ones stay in place. Installer flags and -copyprefs end
	 * the process at once, and a missing configuration ends it after the loop.
	 */
	protected final FileTypeInfo processEarlyArguments(String[] args, Vector<String> plugins) throws EmbeddedException{
    FileTypeInfo fileInfo = new FileTypeInfo(this, args.length);

    boolean configured = false, uninstallWSAD = false, installWSAD = false, runUpdater = false;
	  String cmdPass = null, cmdExpr = null, cmdLicenseSvr = null;
    // Default license-server port, used when -licenseserver gives no valid port.
    int cmdLicenseSvrPort = 2002;
    
	  for (int i=0; i<args.length; i++) {
	    if (args[i].equalsIgnoreCase("-403")) {
	      stopOn403 = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-cache")) {
	      URLConnectionTwig.setDefaultUseCachesTwig(true);
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-cmd")) {
	      ImageResource.enabled = false;
	      setGUIMode(1);
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-config")) {
        // Takes the next argument as the configuration file. Any failure to configure shows a
        // message, as a dialog when a console is expected but not yet built, and exits with status
        // 1 from the finally block.
        args[i++] = null;
        configFileName = args[i];
    	  try {
			    configured = setupFromConfigFile(configFileName, plugins);
		    } catch(IOException e) {
			    e.printStackTrace();
		    } catch(Throwable t){
		      t.printStackTrace();
        } finally {
		      if (!configured) {
			      String message = WebtoolConstants.get("unable.to.open.configuration.compound", new Object[]{configFileName});
			      if (console == null && showConsole()) {
			      	JOptionPane.showMessageDialog(null, message);
		  		  } else {
			  	  	AppLogger.showMessage(message);
		  		  }
             System.exit(1);
			     }
			  }
 		    args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-nostartup")) {
	      skipStartup = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-startbox")) {
	      // Box flags stay in args for later processing; they switch to GUI mode 1 with images
	      // disabled.
	      isWebBox = true;

	      ImageResource.enabled = false;
	      setGUIMode(1);
	    } else if (args[i].equalsIgnoreCase("-stopbox")) {
	      isWebBox = true;

	      ImageResource.enabled = false;
	      setGUIMode(1);
	    } else if (args[i].equalsIgnoreCase("-loadtestserver")) {
	      server = true;
	      setGUIMode(1);
	      soapTestServer = true;
	    } else if (args[i].equalsIgnoreCase("-startStubServer")) {
	      keepAlive = true;
	      setGUIMode(1);
	    } else if (args[i].equalsIgnoreCase("-serverlog")) {
	      serverLog = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-sockettimeouts")) {
	      HTMLDataReader.useSocketTimeouts = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-outputwindow")) {
	      System.setOut(new PrintStream(new OutputWindow(STR_WEBTOOL)));
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-dircache")) {
	      enableCaching();
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-dircachesize")) {
	      // Enables caching, then reads the next argument as the in-memory cache limit. For
	      // "-dircachesize 500", WebDirectoryCacheManager.totalInMemoryLimitDefault becomes 500; a
	      // non-number shows a message and keeps the default.
	      enableCaching();
	      args[i] = null;

	      i++;
	      if (useCaching) {
	        try {
	          WebDirectoryCacheManager.totalInMemoryLimitDefault = Integer.parseInt(args[i]);
	        } catch (NumberFormatException e) {
			      AppLogger.showMessage(WebtoolConstants.get("is.not.a.valid.compound",new Object[]{args[i]}));
	        }

	      }
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-echo")) {
	      echoScriptCommands = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-genreport")) {
	      generateReport = true;
	      args[i] = null;
      } else if (args[i].equalsIgnoreCase("-initjython")) {
        // Preloads Jython by importing the API and java.lang packages; script errors are ignored.
        try {
          new JythonInterpreter().eval("from com.ellelia.api import *\nfrom java.lang import *\n");
        } catch (UserMethodException e) {
        }
        args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-installcertificate")) {
				IEBrowserController.doInstallCertificate();
				args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-uninstallcertificate")) {
				IEBrowserController.doUninstallCertificate();
				args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-update")) {
            runUpdater = true;
	    } else if (args[i].equalsIgnoreCase("-copyprefs")) {
        // Copies preferences and exits with status 0 immediately, before any configuration check.
        WebtoolAppUtil.copyPrefs();
        System.exit(0);
	    } else if (args[i].equalsIgnoreCase("-installwsad")) {
            installWSAD = true;
	    } else if (args[i].equalsIgnoreCase("-uninstallwsad")) {
            uninstallWSAD = true; 
	    } else if (args[i].equalsIgnoreCase("-installstarter")) {
            // Starter flags call the matching method of the starter installer reflectively and
            // then exit with status 0.
            Class[] params = {Boolean.TYPE};
            Object[] values = {new Boolean(false)};
            runStarterMethod("install", params, values);
            System.exit(0);
	    } else if (args[i].equalsIgnoreCase("-installstartersilent")) {
            runStarterMethod("installSilent", null, null);
            System.exit(0);
	    } else if (args[i].equalsIgnoreCase("-uninstallstarter")) {
            runStarterMethod("uninstall", null, null);
            System.exit(0);
	    } else if (args[i].equalsIgnoreCase("-uninstallstartersilent")) {
            runStarterMethod("uninstallSilent", null, null);
            System.exit(0);
	    } else if (args[i].equalsIgnoreCase("-adminstarter")) {
            runStarterMethod("admin", null, null);
            System.exit(0);
	    } else if (args[i].equalsIgnoreCase("-debugwsp")) {
          WebSitePublisher.debug++;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-integration")) {
        WebtoolConsole.ideIntegration = true;
        args[i] = null;  
	    } else if (args[i].equalsIgnoreCase("-localhost")) {
          // The host value is optional; when -localhost is the last argument, nothing else
          // changes.
          args[i] = null;
          i++;
          if (i < args.length) {
            FTPConnection.localhostname = args[i];
            args[i] = null;
          }
	    } else if (args[i].equalsIgnoreCase("-logallpublish")) {
	      WebSitePublisher.flagLogAllPublish = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-logex")) {
	      loggingExceptions = true;
	      args[i] = null;
      } else if (args[i].equalsIgnoreCase("-logexjs")) {
        logEcmaScriptExceptions = true;
	      loggingExceptions = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-grs")) {
        // Expects one name=value argument. "-grs PROJECT=Demo" stores attribute PROJECT with value
        // Demo and marks the preferences as using command-line attributes. "=Demo" (no name) and
        // "a=b=c" (a second '=') show the bad-argument message instead. A trailing -grs with no
        // value is ignored.
        args[i] = null;
		    if (i + 1 < args.length) {
			    i++;
			    String opt = args[i];
			    args[i] = null;
			    int x = opt.indexOf('=');
			    if (x > 0) {
				    String name = opt.substring(0, x).trim();
				    String value = opt.substring(x + 1).trim();
				    int y = value.indexOf('=');
				    if (y >= 0) {
					    AppLogger.showMessage(WebtoolConstants.get("bad.argument.to.grs.compound", new Object[] {opt}));
				    } else {
					    setGRSAttribute(name, value);
					    preferences.setUsedCommandLineGRSAttributes(true);
				    }
			    } else {
				    AppLogger.showMessage(WebtoolConstants.get("bad.argument.to.grs.compound", new Object[] {opt}));
			    }
			  }
		  } else if (args[i].equalsIgnoreCase("-logger")) {
			  // An unparsable logger.port is logged and the old port is kept; the logger is
			  // enabled either way.
			  String s = System.getProperty("logger.host");
			  if (s != null) {
				  preferences.setLoggerServer(s);
			  }
			  s = System.getProperty("logger.port");
			  if (s != null) {
				  try {
					  preferences.setLoggerPort(Integer.parseInt(s));
				  } catch (NumberFormatException e) {
					  AppLogger.logException(e);
				  }
			  }
			  preferences.setLoggerEnabled(true);
			  preferences.setUsedCommandLineLoggerSetting(true);
	      args[i] = null;
		  } else if (args[i].equalsIgnoreCase("-traffic")) {
			  // Traffic logging also enables the logger.
			  preferences.setLoggerEnabled(true);
			  preferences.setTrafficEnabled(true);
			  preferences.setUsedCommandLineTrafficSetting(true);
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-logmsg")) {
	      loggingMessages = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-memorymonitor")) {
	      // The command-line memory graph is used when no display is available.
	      if (GraphicsEnvironment.isHeadless()) {
	        MemoryGraph.cmdStart();
	      } else {
	        MemoryGraph.start();
	      }
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-metal")) {
	      args[i] = null;
	      useMetal = true;
	    } else if (args[i].equalsIgnoreCase("-motif")) {
	      args[i] = null;
	      useMotif = true;
	    } else if (args[i].equalsIgnoreCase("-monitor")) {
	      monitor = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-msglog")) {
	      args[i] = null;
	      messageLog = System.out;
	    } else if (args[i].startsWith("-msglog=")) {
	      // substring(8) drops the eight-character "-msglog=" prefix. stdout and stderr, in any
	      // case, reuse the standard streams; anything else opens an auto-flushing file, and a
	      // failure leaves messageLog unchanged.
	      final String target = args[i].substring(8);

	      args[i] = null;

	      if (target.equalsIgnoreCase("stdout")) {
	        messageLog = System.out;
	      } else if (target.equalsIgnoreCase("stderr")) {
	        messageLog = System.err;
	      } else {
	        try {
	          messageLog = new PrintStream(new FileOutputStream(target), true);
	        } catch (IOException e) {
			      AppLogger.showMessage(WebtoolConstants.get("unable.to.open.message.compound", new Object[]{target,e}));
	        }
	      }
	    } else if (args[i].startsWith("-msglog_html=")) {
	      // substring(13) drops "-msglog_html="; the header written here is closed by exit(),
	      // which prints the closing tags.
	      final String target = args[i].substring(13);
	      args[i] = null;

	      try {
	        messageLog_html = new PrintStream(new FileOutputStream(target), true);
	        messageLog_html.println(new StringBuilder("<html><head><title>").append(WebtoolConstants.get("messages.compound", new Object[] {name})).append("</title></head>").toString());
	        messageLog_html.println("<body bgcolor = \"#FFFFFF\">");
	      } catch (IOException e) {
			    AppLogger.showMessage(WebtoolConstants.get("unable.to.open.html.compound", new Object[] {target,e}));
	      }
	    } else if (args[i].equalsIgnoreCase("-multi")) {
	      SiteTree.allowMulti = true;

	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-nodircache")) {
	      useCaching = false;
	      StaticItem.flagCache = false;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-noredirect")) {
	      WebSiteLoader.keepRedirectInfo = false;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-nothr")) {
	      args[i] = null;
	    } else if(args[i].equalsIgnoreCase("-password")){
	      // Consumes two values, the license expiration and then the password; they are used only
	      // if both are present.
	      args[i++] = null;
        cmdExpr = args[i];
        args[i++] = null;
        cmdPass = args[i];
        args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-licenseserver")) {
        // The value has the form host[:port]. "lic:3000" gives host lic and port 3000; "lic:abc"
        // shows an invalid-port message and keeps port 2002 with host lic. A value without a
        // colon, or one that starts with it, is taken whole as the host.
        args[i++] = null;
        int portPos = args[i].indexOf(':');
        if (portPos > 0) {
          try {
            String portString = args[i].substring(portPos+1, args[i].length());
            cmdLicenseSvrPort = Integer.parseInt(portString);
          } catch (NumberFormatException e) {
			    	AppLogger.showMessage(WebtoolConstants.get("invalid.port.compound",new Object[]{args[i], Integer.toString(cmdLicenseSvrPort)}));
          }
          cmdLicenseSvr = args[i].substring(0, portPos);
        } else {
          cmdLicenseSvr = args[i];
        }
        args[i] = null;
	    } else if(args[i].equalsIgnoreCase("-rawstats")) {
	      rawstats = true;
	      args[i] = null;
      	} else if(args[i].equalsIgnoreCase("-development")) {
	      development = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase(STDOUT_OPTION)) {
        // Redirects standard output to the named file, silently ignoring any failure; -stderr does
        // the same for standard error.
        args[i++] = null;
        try {
          System.setOut(new PrintStream(new FileOutputStream(args[i])));
        } catch (Exception ignore) {
        }
        args[i] = null;
      } else if (args[i].equalsIgnoreCase("-stderr")) {
        args[i++] = null;
        try {
          System.setErr(new PrintStream(new FileOutputStream(args[i])));
        } catch (Exception ignore) {
        }
        args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-version")) {
		    // Consumes the flag and the value that follows it.
		    args[i++] = null;
		    args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-sync_compare")) {
        Synchronize.diffCheck = true;
        args[i] = null;
      } else if(args[i].equalsIgnoreCase("-debugclock")) {
        NativePassword.debugIsClockSetBack = true;
        args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-wkp")) {
        // Takes the next argument as the preferences location. A URL that does not exist, and any
        // TCM location, is rejected with an error and the default location is used. Other
        // locations are accepted without an existence check.
        args[i] = null;
        i++;
		    if (i < args.length) {
			    preferencesFile = BaseLocationFactory.getLocation(args[i]);
			    args[i] = null;
			    //-wkp parameter processed
			    String errorMsg = null;
			    if (preferencesFile instanceof BaseURL) {
 				    if (!preferencesFile.exists()) {
				    	errorMsg = WebtoolConstants.get("cannot.load.preferences.compound", new Object[]{preferencesFile.toString()});
					    preferencesFile = null;
				    }
			    } else if (preferencesFile instanceof TCMLocation) {
				    errorMsg = STR_USING_WKP;
				    preferencesFile = null;
			    }
			    if (errorMsg != null) {
				    errorMsg += "\n" + STR_SPECIFIED_PREFERENCES_WILL_BE_IGNORED;
				    if (console == null && showConsole()) {
					    JOptionPane.showMessageDialog(null, errorMsg, ERROR, JOptionPane.ERROR_MESSAGE);
				    } else {
				    	AppLogger.showMessage(errorMsg, JOptionPane.ERROR_MESSAGE);
				    }
			    }
        }
	    } else if (!args[i].startsWith("-")) {
				// A bare argument naming an existing file is classified by FileTypeInfo.
				// Preference files become preferencesFile and are consumed; other files stay for
				// late processing, and missing paths are ignored here.
				File file = new File(args[i]);
				if (file.exists()) {
				  fileInfo.identifyFile(file, i);
				  if (fileInfo.isPreference(i)) {
				    preferencesFile = new BaseFile(file);
				    args[i] = null;
				  }
				}
			}
	  }    
      // Configuration is mandatory: without it a message is shown and the process exits with
      // status 0. With it, the updater and WSAD installer flags run and exit, and a password
      // record for this product and version goes into the preferences. A command-line password
      // takes precedence over a license server when both are given.
      if(configured){
        if(runUpdater) {
          UpdateUtil.runCliUpdater();
          System.exit(0);
        }
        if(installWSAD){
          WSADPlugInInstaller.install();
          System.exit(0);
        }
        else if(uninstallWSAD){
          WSADPlugInInstaller.uninstall();
          System.exit(0);
        }
        Password password = new Password(getAppName(), AppLicenseValidator.getProductMainFeature(getAppName()), version.getMajor(), version.getMinor());
        if(cmdExpr!=null&& cmdPass!=null) {
          password.setExpiration(cmdExpr);
          password.setPassword(cmdPass);
          AppLicenseValidator.setUseCommandLineLicense(true);
        }
        else if(cmdLicenseSvr!=null){
          password.setLicenseServerName(cmdLicenseSvr);
          password.setLicenseServerPort(cmdLicenseSvrPort);
          password.setUseLicenseServer(true);
          AppLicenseValidator.setUseCommandLineLicense(true);
        }
        password.setEdition(null);
        preferences.setPassword(password);
      }
      else {
       AppLogger.showMessage(NO_CONFIGURATION_SPECIFIED);
       System.exit(0);
      }
      return fileInfo;
  }

    /**
     * Attempt to open the last project.
     * @return true if a recent project was available to open.
     */
    public boolean openLastProject() {
        // In the isMelriRix case, with a project open it opens the second recent entry if there
        // are two, otherwise the first. It reports true whenever the recent list is non-empty,
        // even if opening was cancelled. Otherwise the AppTestManager feature decides, and false
        // means nothing was available.
        if (isMelriRix()) {
            if (preferences.getRecentSitesSize() > 0) {
                try {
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
                AppTestManager testManager = AppFeatureProvider.getAppFeature(AppTestManager.class);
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
     * Pushes a message collector onto the stack to use instead of the normal
     * console.
     *
     * @param strategy the object used to collect messages
     * @see com.ellelia.util.MessageStrategy
     */
    public static void pushMessageCollector(MessageStrategy strategy) {
        // Pushed collectors take messages ahead of the console; post describes the PopupMessage
        // exception.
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
        // The top message collector takes the message unless a console is expected and the message
        // is a PopupMessage. Otherwise hidden messages are dropped and the body is copied to the
        // plain and HTML logs. The message then goes to the console, to WebtoolConsole.delayPost
        // while the console is expected but not built, or as plain text to nonConsoleOutput.
        if (!messageCollectors.empty() &&
            !(showConsole() && m instanceof PopupMessage)) {
            MessageStrategy strategy = messageCollectors.peek();
            strategy.post(m);
        } else {
            if (hideMessages && !(m instanceof PopupMessage)) {
                return;
            }
            if (loggingMessages) {
                Object[] msgArgs = {m.lookup("body")};
                System.out.println(
                    WebtoolConstants.get("incoming.message.compound", msgArgs));
                Thread.dumpStack();
            }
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

	/**
	 * Formats as "<version> (<internalVersion>)" using each Version's toString.
	 */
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

    /**
     * Built from major, minor and the integer build, plus "b" when the version has a non-empty
     * extra part: major 5, minor 1, build 42 and extra "beta" give "5.1.42b".
     */
    public String getAgentVersion() {
        if (version.getExtra() != null && version.getExtra().length() > 0) {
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

    /**
     * Returns the explicit or cached location unless export is set. Otherwise the name is the user
     * name, or "default" when it is unknown or "?", plus a dot and the extension ("exp" when
     * exporting), appended directly to getHome(). If that file is read-only, or does not exist and
     * cannot be created, the same name in the user's home directory is used. Only the non-export
     * result is cached.
     */
    public BaseLocation getPreferencesFile(boolean export) {
        if (preferencesFile != null && !export) {
            return preferencesFile;
        }

        String user = System.getProperty("user.name");

        String prefFileString = "default.";
        if (user != null && !user.equals("?")) {
            prefFileString = user + ".";
        }

        prefFileString = prefFileString +
            (export ? "exp" : preferencesExtension);

        File file = new File(getHome() + prefFileString);

        BaseLocation location = null;
        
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
        		// Checks that the location is writable by creating the file and deleting it again
        		// at once.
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
        URLConnectionTwig.setDefaultUseCachesTwig(false);

        String osName = System.getProperty("os.name");
        if (osName.startsWith("Win")) {
            NativeDLL.load("msvcp60.dll");
            BrowserConfiguration.hasDDESupport = true;
        }

            // The native library name is set on all four native wrappers, whatever the operating
            // system.
            String dllName = "MelriRix";
            NativeDDE.dll.setName(dllName);
            NativeFile.dll.setName(dllName);
            NativePassword.dll.setName(dllName);
            NativeRegistry.dll.setName(dllName);
    }


    /**
     * Standard error is merged into standard output first. After construction the process exits
     * with status 0 unless a console exists or keepAlive was requested. Any Throwable from startup
     * is printed, not rethrown.
     */
    public static void main(String[] args) {
        long T0 = System.currentTimeMillis();

        System.setErr(System.out);

        try {
            startup();
            WebtoolApp app = new WebtoolApp(args);

            long T1 = System.currentTimeMillis();
            if (showStartupTime) {
                AppLogger.showMessage(
                    "Startup time: " + (T1 - T0));
            }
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

    /**
     * A null extension is logged as a firewall error and falls back to the plain variant.
     * Otherwise the temp file is created with the extension and marked for deletion in every case.
     */
    public TempFile getTempFilename(String forWhom, String extension)
        throws IOException {
        if (extension == null) {
            AppLogger.firewall("!");
            return getTempFilename(forWhom);
        } else {
            TempFile tempFile = tempManager.createTemp(forWhom, extension, true);
            if (tempFile != null){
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

    /**
     * Enables or disables project actions in three places: the action manager when isMelriRix
     * created it, the console, and a ProjectActionManager plug-in if one is present.
     */
    public final void setProjectActions(boolean value) {
        if (melririxActionManager != null) {
            melririxActionManager.enableProjectActions(value);
        }
        if (console != null) {
            console.setProjectActions(value);
        }
        ProjectActionManager p = (ProjectActionManager) plugInManager.findPlugIn(ProjectActionManager.class);
        if (p != null) {
            p.setProjectActions(value);
        }
    }

    /**
     * @return true if the project was closed or no project was open
     */
    public final boolean closeProject(boolean flagPrompt) {
        // Each close listener, asked from last to first, can veto through isReadyToClose, and then
        // nothing is closed. A failing pre-close hook only shows a message. After the project and
        // each site shut down, the project reference is dropped, actions are disabled, the static
        // caches are reset and a garbage collection is requested. With no project open it returns
        // true at once.
        if (project != null) {
            if (flagPrompt && !saveProjectIfDirty()) {
                return false;
            }

            for (int i = projectCloseListeners.size() - 1; i >= 0; i--) {
                ProjectCloseListener listener =
                    projectCloseListeners.elementAt(i);
                if (!listener.isReadyToClose(project)) {
                    return false;
                }
            }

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
                ProjectCloseListener listener =
                    projectCloseListeners.elementAt(i);
                listener.closingProject(project);
            }
            project.shutdown(this);
            Iterator<WebSite> it = project.getSites();
            while (it.hasNext()) {
                WebSite site = it.next();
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
        // This form never gets null, because returnOnNo is false; a null is logged and treated as
        // true.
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
        // Returns FALSE if temp files cannot be cleaned up. Only a dirty project with a console is
        // prompted: Cancel or closing the dialog returns FALSE; Yes (JOptionPane.OK_OPTION equals
        // YES_OPTION) saves and returns FALSE if saving fails; No returns null when returnOnNo is
        // set, else TRUE. Without a console nothing is saved and TRUE is returned.
        if (project != null) {
            if (!tempManager.cleanup()) {
                return App.FALSE;
            }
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


    /**
     * Adds the site to the given project before opening it, without waiting for the load to
     * finish.
     */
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
		// Switching to another project first offers to save and then closes the current one: a
		// declined save returns false, and a vetoed close throws CancelException. Project actions
		// are enabled unless the app is locked. The site loads, its SiteContext entries start,
		// then the project starts and the open listeners run from last to first. The post-open
		// hook is not fired here.
		if (p != project) {
			if (!saveProjectIfDirty()) return false;
			if (!closeProject(false)) throw new CancelException();
		}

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
        for (int i = projectOpenListeners.size() - 1; i >= 0; i--) {
            ProjectOpenListener listener =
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
        // An existing file opens only in the isMelriRix case; otherwise, or when the file is
        // missing, a message is shown and null returned. A project file is loaded and returned. A
        // site file gets a fresh project whose file is set to the site file, and any MonkeyInfo
        // moves from the site's data to the project's. A vetoed close throws CancelException.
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
                        MonkeyInfo info = (MonkeyInfo)
                            site.getSiteData("MonkeyInfo");
                        if (info != null) {
                            p.putProjectData("MonkeyInfo", info);
                            site.clearSiteData("MonkeyInfo");
                        }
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
        // Offers to save when prompt is set, closes the current project (a veto throws
        // CancelException), records the project file among recent sites, enables actions unless
        // locked and connects the console. Then every site starts, every ProjectContext in the
        // project data starts, the project starts, the open listeners run from last to first, and
        // finally the post-open hook fires; a hook failure only shows a message.
        if (prompt && !saveProjectIfDirty()) {
            return false;
        }
        if (!closeProject(false)) {
            throw new CancelException();
        }
        project = p;
        if (p.getProjectFile() != null) {
            preferences.addRecentSite(p.getProjectFile());
        }
        setProjectActions(!App.isAppLocked());

        if (console != null) {
            console.connectProject(project);
        }

        Iterator<WebSite> it = project.getSites();
        while (it.hasNext()) {
            WebSite site = it.next();
            site.startup(this);
        }

        // Contexts are first gathered into a separate list, which is created only when at least
        // one context exists.
        Vector<ProjectContext> todo = null;
        Iterator<AuxData> it2 = project.getProjectData();
        while (it2.hasNext()) {
            AuxData auxData = it2.next();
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
            ProjectOpenListener listener =
                projectOpenListeners.elementAt(i);
            listener.openingProject(project);
        }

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

    public void addPostOpenReportListener(ActionListener l) {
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

    /**
     * Only existing files enter the recent list. With a console the report loads on a SwingWorker
     * thread with a progress dialog, which is closed when the work finishes; without one it loads
     * on the calling thread.
     */
    public final void openReport(BaseLocation file) {
        if (file.exists()) {
            addRecentReport(file);
        }
        if (console != null) {
            final OpenReportProgress orp = new OpenReportProgress(file);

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
            _openReport(file, null);
        }
    }

    /**
     * A FileOpener registered for the file type takes precedence, and the method then returns
     * null. Otherwise the file is read as a serialized ErrorView, retitled, shown in the console
     * on the event thread and announced to postOpenReport. Read and class errors show a message
     * and give null.
     */
    ErrorView _openReport(BaseLocation file, OpenReportProgress orp) {
	ErrorView newView = null;
	try {
	    FileOpener opener = FileTypeInfo.getOpener(this, file);
	    if (opener != null) {
		opener.openFile(file);
	    } else {
		InputStream is = null;
		SerializationInput in = null;
		try {
		    is = file.openInputStream();
		    in = new ObjectSerializationInputStream(
					     new BufferedInputStream(is));
		    newView = ErrorView.readFrom(in, orp);
		    Object[] msgArgs=new Object[]{file.getName()};
		    newView.setTitle(WebtoolConstants.get("loaded.report.compound", msgArgs));
		    newView.showClearMenuItem(false);
		} finally {
		    if (is != null) {
			try {
			    is.close();
			} catch (IOException e) {
			    AppLogger.logException(e);
			}
		    }
		    if (in != null) {
			try {
			    in.close();
			} catch (IOException e) {
			    AppLogger.logException(e);
			}
		    }
		}
		
		if (console != null) {
		    final ErrorView view = newView;
		    SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
				ResultWindowManager rwm =
				    console.getResultWindowManager();
				rwm.addWindow(view, view);
				console.showResults(view);
			    }
			});
		}
		if (postOpenReport != null) {
		    postOpenReport.actionPerformed(new ActionEvent(newView, 0,
								   null));
		}
	    }
	} catch (IOException e) {
	    Object[] msgArgs=new Object[]{e.toString()};
	    AppLogger.showMessage(WebtoolConstants.get("error.opening.report.compound", msgArgs));
	    AppLogger.logException(e);
	} catch (ClassNotFoundException e) {
	    Object[] msgArgs=new Object[]{e.toString()};
	    AppLogger.showMessage(WebtoolConstants.get("error.opening.report.compound", msgArgs));
	}
	return newView;
    }

    /**
     * Empties the action set for the key, if one exists, and drops the fileActions cache.
     */
    public void clearActionSet(ActionKey key) {
	ActionSet set = actions.getActionSet(key);
	if (set != null) {
	    set.removeAllElements();
	    fileActions = null;
	}
    }

    public void addAction(ActionKey key, Action action) {
	super.addAction(key, action);
	fileActions = null;
    }

    /**
     * Builds the cache on first use from every registered action plus one ToolAction per tool,
     * then returns the sets matching the target.
     */
    public Vector<ActionSet> getFileActions(Object target) {
	if (fileActions == null) {
	    fileActions = new ActionSetManager();
	    fileActions.addAllActions(actions);
	    Iterator<Tool> it = getTools();
	    while(it.hasNext()) {
		fileActions.addAction(new ToolAction(it.next()));
	    }
	}
	return fileActions.getMatchingActionSets(target);
    }

    /**
     * Preferences are saved only when a console exists. Temp files are removed, and the static
     * file cache is closed and cleared.
     */
    private void cleanup() {
	if (getConsole() != null) {
	    preferences.save(false);
	}
	tempManager.cleanup();

	if (StaticItem.storedCache != null) {
	    StaticItem.storedCache.close();
	    StaticItem.storedCache = null;
	}
    }

    public static JButton getChooserButton() {
	return new JButton(BROWSE);
    }

    /**
     * Needs the running instance for the wrench icon; the margin is zeroed so the button is no
     * larger than the icon.
     */
    public static JButton getConfigButton() {
	JButton ret = new JButton(theWebtoolApp.getIcon("wrench"));
	ret.setMargin(new Insets(0, 0, 0, 0));
	return ret;
    }

    public SuppressionManager getSuppressionManager() {
	return suppManager;
    }


    /**
     * Without a console, returns the action manager's active item when the manager exists, else
     * null.
     */
    public Usable getSelectedUsable() {
	if (console == null) {
	    if (melririxActionManager != null) {
		return melririxActionManager.getActiveUsable();
	    }
	    return null;
	} else {
	    return console.getSelectedUsable();
	}
    }

    /**
     * Without a console, the open project serves as the default item.
     */
    public Usable getDefaultUsable() {
	if (console == null) {
	    return project;
	} else {
	    return console.getDefaultUsable();
	}
    }

    public void setNonConsoleOutput(PrintStream s) {
	nonConsoleOutput = s;
    }

    public PrintStream getNonConsoleOutput() {
	return nonConsoleOutput;
    }

    public OnlineHelp getHelp() {
        return help;
    }

    public static AbstractAction getMainHelpAction() {
	return mainHelpAction;
    }

    public static void setMainHelpAction(AbstractAction action) {
	mainHelpAction = action;
    }

    public String getFullTitle() {
	return name;
    }


    /**
     * Reconnects the finished project to the console on the event thread, passing false as the
     * second argument.
     */
    public void finished(final WebProject project) {
	if (console != null) {
	    SwingUtil.invokeSoonest(new Runnable() {
		    public void run() {
			console.connectProject(project, false);
		    }
		});
	}
    }

    protected File getXercesJarFile() {
	return new File(getInstallRoot(), "/xercesImpl.jar");
    }

    /**
     * Registers a fresh ScriptingLanguageManager and parses the configuration with a SAX reader
     * driven by ConfigFileContentHandler, which receives plugins and the scripting manager. It
     * then installs the toolbar configuration the handler gathered. A SAX failure is logged and
     * rethrown as an IOException.
     */
    private void configure(InputSource configSource, Vector<String> plugins) throws IOException, EmbeddedException {
	try {
	    soapPlugIns.clear();
	    serverPlugIns.clear();
	    webtoolSoapOnlyFeatures.clear();

	    ScriptingLanguageManager scriptingManager =
		new ScriptingLanguageManager();
	    addFeature(scriptingManager);


	    XMLReader reader = XMLReaderFactory.createXMLReader();
		ConfigFileContentHandler handler =
				    new ConfigFileContentHandler(this, plugins, scriptingManager);
	    reader.setContentHandler(handler);
	    reader.parse(configSource);
	    
			
	    
	    preferences.setToolBarConfiguration(handler.getToolBarConfiguration());
	    if (console != null) {
		console.getToolBar().iconsChanged();
	    }
	} catch (SAXException e) {
	    e.printStackTrace();
	    AppLogger.logException(e.getException());
	    AppLogger.logException(e);
	    throw new IOException(e.getMessage());
	}
    }

    public String getHomePage() {
	return homePage;
    }

    protected void setAppIcon(String name) {
	iconName = name;
    }

    protected void setExtra(String e) {
	version.setExtra(e);
    }

    protected String getExtra() {
	return version.getExtra();
    }

    protected void setHomePage(String page) {
	homePage = page;
    }

    protected void setForumPage(String forum) {
	forumPage = forum;
    }

    public String getForumPage() {
	return forumPage;
    }

    protected void setVersion(String v) {
	version = createVersion(v);
    }

    protected void setInternalVersion(String v) {
	internalVersion = createVersion(v);
    }

    /**
     * An unparsable version string is logged, printed to standard error, and ends the process with
     * status 0.
     */
    private Version createVersion(String v) {
	try {
	    return new Version(v);
	} catch (SPDescriptorException e) {
	    AppLogger.logException(e);
	    Object[] msgArgs=new Object[]{v};
	    String message = WebtoolConstants.get("bad.version.compound", msgArgs);
	    System.err.println(message);
	    System.exit(0);
	}
	return new Version(0, 0);
    }

    /**
     * Looks for wkcmd, then wkcmd.exe, directly under the install home and shares the first one
     * found with Command. When neither exists both fields stay as they were.
     */
    void configureWkCmd() {
	File exe = new File(getHome() + "wkcmd");
	if (!exe.exists()) {
	    exe = new File(getHome() + "wkcmd.exe");
	    if(!exe.exists()) {
		return;
	    }
	}

	WKCMD = exe;
	Command.WKCMD = exe;
    }

    public void addPrefTab(PreferencesTabProvider ptp) {
	prefTabProviders.addElement(ptp);
    }

    public void removePrefTab(PreferencesTabProvider ptp) {
	prefTabProviders.removeElement(ptp);
    }

    public Enumeration<PreferencesTabProvider> getPrefTabProviders() {
	return prefTabProviders.elements();
    }

    public boolean isSoapTestServer() {
	return soapTestServer;
    }    

    /**
     * Zero when no console exists.
     */
    public int getSelection() {
	if (console == null) {
	    return 0;
	} else {
	    return console.getSelection();
	}
    }

    /**
     * Selections 1 to 3 keep their value on the site source; 0, 4, 5 and 6 map to 0. Any other
     * selection throws UnreachableCodeException.
     */
    public SpecificLocation getSource(WebSite site) {
	if (site == null) {
	    return null;
	}
	int sel = getSelection();
	switch (sel) {
	case 0:
	case 4:
	case 5:
	case 6:
	    return new SpecificLocation(site.getSource(), 0);
	case 1:
	case 2:
	case 3:
	    return new SpecificLocation(site.getSource(), sel);
	default:
	    throw new UnreachableCodeException();
	}
    }


    /**
     * Mirror of getSource: selections 4 to 6 keep their value on the site target, and 0 to 3 map
     * to 0.
     */
    public SpecificTarget getTarget(WebSite site) {
	if (site == null) {
	    return null;
	}
	int sel = getSelection();
	switch (sel) {
	case 0:
	case 1:
	case 2:
	case 3:
	    return new SpecificTarget(site.getTarget(), 0);
	case 4:
	case 5:
	case 6:
	    return new SpecificTarget(site.getTarget(), sel);
	default:
	    throw new UnreachableCodeException();
	}
    }


    /**
     * Selections 0 to 3 use the site source and 4 to 6 the site target, so the result may be a
     * SpecificTarget.
     */
    public SpecificLocation getLocation(WebSite site) {
	if (site == null) {
	    return null;
	}
	int sel = getSelection();
	switch (sel) {
	case 0:
	    return new SpecificLocation(site.getSource(), 0);
	case 1:
	case 2:
	case 3:
	    return new SpecificLocation(site.getSource(), sel);
	case 4:
	case 5:
	case 6:
	    return new SpecificTarget(site.getTarget(), sel);
	default:
	    throw new UnreachableCodeException();
	}
    }


    public TempFileManager getTempFileManager() {
	return tempManager;
    }

    public TextResultWindow getExceptionLog() {
	return logexOutput;
    }
    /**
     * Does nothing unless exception logging is on. Destinations are tried in order, and the first
     * applicable one ends the call: the exception log writer, then the top exception collector.
     * Otherwise the indicator is notified. Without a console the base logger runs, plus a warning
     * dialog when a console is expected; with a console the trace is appended to the exception
     * window on the event thread.
     */
    protected void _logException(final Throwable e) {
		if (!loggingExceptions) {
			return;
		}
	if (exceptionLogWriter != null) {
	    ExceptionUtil.printException(exceptionLogWriter, e);
	    return;
	} 
	if (!exceptionCollectors.empty()) {
	    MessageStrategy collector = exceptionCollectors.peek();
	    collector.post(new ExceptionMessage(e));
	    return;
	}
	if (problemIndicator!=null) {
	   problemIndicator.logException();
	}
	if (console == null) {
	    super._logException(e);
	    if (showConsole()) {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		e.printStackTrace(pw);
		String str = writer.toString();
		// Carriage returns and tabs become spaces in the dialog text.
		str = str.replace('\r', ' ');
		str = str.replace('\t', ' ');
		JOptionPane.showMessageDialog(null, str, ERROR,
					      JOptionPane.WARNING_MESSAGE);
	    }
	} else {
	    SwingUtil.invokeSoonest(new Runnable() {
		    public void run() {
			if (logexOutput == null) {
			    logexOutput = new ExceptionResultWindow(
								    EXCEPTION_LOG);
			    logexOutput.attachMailingList(getMailingList());
			    logexOutput.allowDelete(false);
			    console.getResultWindowManager().addWindow(
								       logexOutput, logexOutput);
			}
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ExceptionUtil.printException(pw, e);
			pw.close();
			logexOutput.append(sw.toString());
		    }
		});
	}
    }

    /**
     * Same routing as _logException, for a firewall message together with the current stack trace.
     */
    protected void _firewall(final String str) {
		if (!loggingExceptions) {
			return;
		}
	if (exceptionLogWriter != null) {
	    exceptionLogWriter.write(WebtoolConstants.get("firewall.compound", str) + "\n");
	    // throw and catch to record the caller's stack trace
	    try {
		throw new Exception();
	    } catch (Exception e) {
		ExceptionUtil.printException(exceptionLogWriter, e);
	    }
	    return;
	}
	if (!exceptionCollectors.empty()) {
	    MessageStrategy collector = exceptionCollectors.peek();
	    collector.post(new BasicMessage(str));
	    return;
	}
	if (problemIndicator!=null) {
	    problemIndicator.logFirewall();
	}
	if (console == null) {
	    super._firewall(str);
	} else {
	    final StringWriter sw = new StringWriter();
	    final PrintWriter pw = new PrintWriter(sw);
	    try {
		throw new Exception();
	    } catch (Exception e) {
		e.printStackTrace(pw);
		pw.flush();
		pw.close();
		SwingUtil.invokeSoonest(new Runnable() {
			public void run() {
			    if (logexOutput == null) {
				logexOutput = new ExceptionResultWindow(EXCEPTION_LOG);
				logexOutput.attachMailingList(getMailingList());
				logexOutput.allowDelete(false);
				console.getResultWindowManager().addWindow(
									   logexOutput, logexOutput);
			    }
			    logexOutput.append(WebtoolConstants.get("firewall.compound", str) + "\n");
			    logexOutput.append(sw.toString());
			}
		    });
	    }
	}
    }

    /**
     * The first call shows only the current time in milliseconds. Later calls add the gap since
     * the previous call, for example 1500 when two calls are 1.5 seconds apart.
     */
    public void echoTime() {
	Calendar now = Calendar.getInstance();
	long ret = now.getTime().getTime();
	if (lastEchoTime > 0) {
	    Object[] msgArgs=new Object[]{Long.toString(ret), Long.toString(ret - lastEchoTime)};
	    AppLogger.showMessage(WebtoolConstants.get("current.time.compound", msgArgs));
	} else {
	    Object[] msgArgs=new Object[]{Long.toString(ret)};
	    AppLogger.showMessage(WebtoolConstants.get("current.time.compound2", msgArgs));
	}
	lastEchoTime = ret;
    }

    /**
     * Collects garbage repeatedly until used memory stops falling, then reports the lowest value
     * seen together with the total heap. For samples of 900, 800 and 820 bytes, the loop stops at
     * 820 and reports 800.
     */
    public void echoMemory() {
	Runtime runtime = Runtime.getRuntime();

	long mem1;
	long mem2;
	System.gc();
	mem2 = 0;
	mem1 = runtime.totalMemory() - runtime.freeMemory();
	do {
	    if (mem2 != 0) {
		mem1 = mem2;
	    }
	    System.gc();
	    mem2 = runtime.totalMemory() - runtime.freeMemory();
	} while (mem2 < mem1);
	Object[] msgArgs=new Object[]{Long.toString(mem1), Long.toString(runtime.totalMemory())};
	AppLogger.showMessage(WebtoolConstants.get("current.memory.usage.compound", msgArgs));
    }

    /**
     * Case-insensitive yes and no words; anything else shows a message and yields the given
     * default.
     */
    static boolean valueOf(String s, boolean defaultValue) {
	if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("on")
	    || s.equalsIgnoreCase("yea") || s.equalsIgnoreCase("aye")
	    || s.equalsIgnoreCase("yes")) {
	    return true;
	} else if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("off")
		   || s.equalsIgnoreCase("nay") || s.equalsIgnoreCase("no")) {
	    return false;
	} else {
	    Object[] msgArgs=new Object[]{s};
	    AppLogger.showMessage(WebtoolConstants.get("unknown.argument.to.setoption.compound", msgArgs));
	    return defaultValue;
	}
    }

    /**
     * dump prints help lines for the two options. MaximumBatch with one value sets
     * BatchExecutor.maximumBatch, and a bad number shows a message but still returns true.
     * ObeyRobotRestrictions needs an open project and sets every site's source: "yes" clears
     * ignore-robots, "no" sets it, and an unknown word keeps each site's setting, because the
     * default passed in is the current obey state.
     */
    boolean setOption(Vector<String> v) {
	if (v == null || v.size() == 0) {
	    Object[] msgArgs=new Object[]{String.valueOf(v)};
	    AppLogger.showMessage(WebtoolConstants.get("illegal.argument.to.setoption.compound", msgArgs));
	    return false;
	}
	String opt = v.elementAt(0);
	if (opt.equalsIgnoreCase(DUMP) || opt.equalsIgnoreCase("-dump")) {
	    PrintStream out = System.out;
	    out.println(MAXIMUM_BATCH_NUMBER);
	    out.println(OBEY_ROBOT_REQUIRES);
	    return true;
	} else if (opt.equalsIgnoreCase("MaximumBatch") && v.size() == 2) {
	    String arg = v.elementAt(1);
	    try {
		BatchExecutor.maximumBatch = Integer.parseInt(arg);
	    } catch (NumberFormatException e) {
		Object[] msgArgs=new Object[]{arg};
		AppLogger.showMessage(WebtoolConstants.get("illegal.argument.to.setoption.compound", msgArgs));
	    }
	    return true;
	} else if (opt.equalsIgnoreCase("ObeyRobotRestrictions")
		   && v.size() == 2) {
	    if (project == null) {
		AppLogger.showMessage(SET_OPTION_OBEY_REQUIRES);
		return false;
	    } else {
		String arg = v.elementAt(1);
		Iterator<WebSite> it = project.getSites();
		while (it.hasNext()) {
		    WebSite site = it.next();
		    Location source = site.getSource();
		    source.setIgnoreRobots(!valueOf(arg, !source.getIgnoreRobots()));
		}
		return true;
	    }
	} else {
	    Object[] msgArgs=new Object[]{opt};
	    AppLogger.showMessage(WebtoolConstants.get("unknown.option.to.setoption.compound", msgArgs));
	    return false;
	}
    }

    public Icon getStartupIcon() {
        return getIcon(startupIconName);
    }

    /**
     * Uses the first BrowserTool in the tool list, or a new BrowserTool when there is none or no
     * instance exists yet.
     */
    public static WebBrowser getBrowser() {
        BrowserTool browserTool = null;
        if (theWebtoolApp != null) {
            for (Iterator<Tool> tools = theWebtoolApp.getTools(); browserTool == null && tools.hasNext(); ) {
                Tool tool = tools.next();
                if (tool instanceof BrowserTool) {
                    browserTool = (BrowserTool)tool;
                }
            }
        }
        if (browserTool == null) {
            browserTool = new BrowserTool();
        }
        return browserTool.getBrowser();
    }

    /**
     * Blocks until the file exists, polling once a second and ignoring interrupts, then deletes
     * it. A file that is already present at the call is left in place, and the wait is skipped.
     */
    public void waitFor(String s) {
        File f = new File(s);
        if (f.exists()) {
            Object[] msgArgs = new Object[] {f.toString()};
            System.out.println(WebtoolConstants.get("waiting.skipped.compound", msgArgs));
            return;
        }
        
        Object[] msgArgs = new Object[] {f.toString()};
        System.out.println(WebtoolConstants.get("waiting.compound", msgArgs));
        while (!f.exists()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {}
        }
        f.delete();
    }

 
    public boolean cache() {
        return useCaching;
    }

    /**
     * Runs only once. useCaching is set before the cache is built under tempdir/_cache_, so a
     * failure shows a message but leaves useCaching true.
     */
    private void enableCaching() {
        if (useCaching)
            return;
        useCaching = true;
        try {
            File fileCache = new File(tempdir, "_cache_");
            StaticItem.storedCache = new FileStoredCache(fileCache);
            StaticItem.flagCache = true;
        } catch (Exception e) {
            Object[] msgArgs = new Object[] {e.toString()};
            AppLogger.showMessage(WebtoolConstants.get("unable.to.turn.on.compound", msgArgs));
        }
    }

    public ErrorOutput getOutput(ErrorViewUser eou, boolean showOutput) {
        return getOutput(eou, showOutput, true);
    }
    
    /**
     * Gets an ErrorOutput intended for a particular tool or added back end.
     */
    public ErrorOutput getOutput(ErrorViewUser eou, boolean showOutput, boolean existing) {
        // With a console, the user's result window is looked up. A missing window is a firewall
        // error when existing is set; otherwise it is created and given the user's ID unless load
        // testing is on. Without a console, a managed window is used only for report generation,
        // server mode or a user with outputs. Otherwise the result is an ErrorStream on
        // nonConsoleOutput when useErrorStream is set, or an empty stream.
        ResultWindow win;

        if (console != null) {
            win = console.getResultWindow(eou, existing);
            if (win == null) {
                if (existing) {
                    AppLogger.firewall("Unexpected null view!"); //$NON-NLS-1$
                }
                else {
                    win = eou.createResultWindow(console);
                    if (win instanceof ErrorView) {
                        if (!LoadTestStatusIndicator.isLoadTesting()) {
                            ((ErrorView) win).setID(eou.getResultWindowID());
                        }
                    }
                }
            }
            if (showOutput) {
                console.showResults(win);
            }
        } else {
            ResultWindowManager manager = (ResultWindowManager) getFeature(ResultWindowManager.class);

            boolean hasOutputs = false;
            if(eou instanceof OutputProviderProvider) {
                for (Iterator<OutputProvider> outputProviders = ((OutputProviderProvider) eou).getOutputProviders(); outputProviders.hasNext();) {
                    if(outputProviders.next().getOutputs().hasNext()) {
                        hasOutputs = true;
                        break;
                    }
                }
            } else if(eou instanceof OutputProvider) {
                hasOutputs = ((OutputProvider)eou).getOutputs().hasNext();
            }

            if (generateReport || isServer() || hasOutputs) {
                win = manager.getWindow(eou, true);
            } else if (useErrorStream) {
                PrintStream ps = getNonConsoleOutput();
                if (ps == null) {
                    return new EmptyErrorStream();
                } else {
                    return new ErrorStream(ps);
                }
            } else {
                return new EmptyErrorStream();
            }
        }
        return (ErrorOutput) win;
    }
    
    /**
     * Returns true if output for the given user should go to a plain error stream
     * instead of a ResultWindow.
     */
    public boolean useErrorStream(ResultWindowUser rwu) {
        // True exactly when none of the conditions that keep a result window apply: no console, no
        // report generation, no server mode, and a user that is not an OutputProvider.
        if(console == null && !generateReport && !isServer() && !(rwu instanceof OutputProvider)) {
            return true;
        }
        
        return false;
    }

    /**
     * Gets an ErrorOutput intended for a particular tool.
     */
    @Override
    public ErrorOutput createErrorOutput(ErrorViewUser eou) {
        // With a console the user builds its own view. Without one, a view is built for reports,
        // server mode or users with outputs (mirroring to the stream when useErrorStream is set);
        // otherwise a stream is used. Headless windows are registered with the manager if it has
        // none for the user. A Branch user whose parent supplies a prefix gets it added to the
        // title once: prefix "Suite1: " and title "Errors" give "Suite1: Errors".
        ErrorOutput eo;
        if (console != null) {
            eo = eou.createErrorView(console);
        } else {
            if (generateReport || isServer()) {
                eo = eou.createErrorView(null);
            } else if (eou instanceof OutputProvider && ((OutputProvider)eou).getOutputs().hasNext()) {
                eo = eou.createErrorView(null);
                if (eo != null && eo instanceof ErrorView && useErrorStream) {
                    ((ErrorView) eo).emulateErrorStream(getNonConsoleOutput());
                }
            } else if (useErrorStream) {
                PrintStream ps = getNonConsoleOutput();
                if (ps == null) {
                    eo = new EmptyErrorStream();
                } else {
                    eo = new ErrorStream(ps);
                }
            } else {
                eo = new EmptyErrorStream();
            }
            
            if(eo instanceof ResultWindow) {
                ResultWindowManager rwm = (ResultWindowManager) getFeature(ResultWindowManager.class);
                ResultWindow rw = rwm.getWindow(eou, false);
                if(rw == null) {
                    rwm.addWindow(eou.getResultWindowID(), (ResultWindow)eo);
                }
            }
        }
        
        if (eo instanceof ResultWindow && eou instanceof Branch) {
            Branch parent = ((Branch) eou).getParentBranch();
            if(parent instanceof PrefixProvider) {
                ResultWindow rw = (ResultWindow) eo;
                String prefix = ((PrefixProvider) parent).getPrefix();
                String title = rw.getTitle();
                if(!title.startsWith(prefix)) {
                    rw.setTitle(prefix + title);
                }
            }
        }
        
        return eo;
    }

    /**
     * Creates an ErrorView with the given name.
     *
     * @return The view
     */
    @Override
    public ErrorView createErrorView(String id) {
        return new ErrorView(id);
    }

    /**
     * Builds the name, then " - " and the project or, failing that, the open test file, then
     * either the load-test project title or the current result window in brackets: "App - site -
     * [Errors]".
     */
    public String getTitle() {
        StringBuffer sb = new StringBuffer(getName());
        if (project != null) {
            sb.append(" - "); //$NON-NLS-1$
            sb.append(project.toString());
        } else if (testFile != null) {
            sb.append(" - " + testFile.getIdentifier());
        }
        
        if(isELT()) {
            LoadTestAppPlugIn ltAppPlugIn = LoadTestAppPlugIn.getPlugIn();
            if (ltAppPlugIn != null) {
                sb.append(" - " + ltAppPlugIn.getProjectTitle(true));
            }
        } else if(console != null) {
            ResultWindow rw = console.getResultWindow();
            if(rw != null) {
                sb.append(" - [" + rw.getTitle() + "]");
            }
        }

        return sb.toString();
    }

    public Icon getIcon(IconNameProvider iconNameProvider) {
        return getIcon(iconNameProvider.getIconName());
    }

    /**
     * Returns the icon only when the console is shown, otherwise null.
     */
    @Override
    public Icon getIcon(String iconName, boolean useDefault) {
        // Without a console no icons are loaded, so icon-based fields stay null in command-line
        // runs.
        if (showConsole()) {
            return super.getIcon(iconName, useDefault);
        } else {
            return null;
        }
    }

    /**
     * Appends the preferences' button suffix, "-lg" for large icons, to the icon name.
     */
    public Icon getButton(String icon) {
        return getIcon(icon + preferences.getButtonSuffix());
    }

    /**
     * Prefers the tool's result window when it is an ErrorOutput, then a Reportable's report view,
     * and returns null otherwise.
     */
    public static ErrorOutput getToolOutput(Tool tool) {
        ResultWindow resultWindow = tool.getResultWindow();
        if (resultWindow instanceof ErrorOutput) {
            return (ErrorOutput) resultWindow;
        } else if (tool instanceof Reportable) {
            return ((Reportable) tool).getReportView();
        } else {
            return null;
        }
    }

    /**
     * Finds a tool whose name matches the given string.
     */
    public Tool lookupTool(String s) {
        // Both names pass through StringUtil.smush and are compared ignoring case; the first
        // matching tool in map order wins.
        s = StringUtil.smush(s);
        for (Iterator<Tool> tools = getTools(); tools.hasNext();) {
            Tool t = tools.next();
            if (StringUtil.smush(t.toString()).equalsIgnoreCase(s)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Finds a tool whose class matches or extends the given class.
     */
    public Tool lookupTool(Class<?> c) {
        for (Iterator<Tool> tools = getTools(); tools.hasNext();) {
            Tool t = tools.next();
            if (c.isInstance(t)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Both overloads put a saved message on the status bar; the File form uses the canonical path
     * when one can be obtained.
     */
    public static void showSavedMessage(File file) {
        Object[] msgArgs = new Object[] {FileUtil.attemptCanonicalPath(file)};
        setStatus(WebtoolConstants.get("saved.compound", msgArgs));
    }

    public static void showSavedMessage(BaseLocation location) {
        Object[] msgArgs = new Object[] {location.toString()};
        setStatus(WebtoolConstants.get("saved.compound", msgArgs));
    }

    /**
     * Saves a result window or tool to disk from the command line
     */
    public void saveReport(ScriptEvent se) {
        saveReport(se, false);
    }

    /**
     * Mails a result window or tool report from the command line
     */
    public void mailReport(ScriptEvent se) {
        // Aborts when no SMTP host is configured; otherwise it shares saveReport's parsing with
        // mailing turned on.
        if (getSMTPHost() == null) {
            se.abort(YOU_DO_NOT_EMAIL);
        } else {
            saveReport(se, true);
        }
    }

    /**
    * Implementation of script commands saveReport and mailReport.
    * @param se ScriptEvent to get arguments from, and on which to abort() in cases of error
    * @param mail true if we want to mail report
    */

    void saveReport(ScriptEvent se, boolean mail) {
        // The first dash argument names a result window or, failing that, a tool. Later dash
        // arguments pick the format (-binary, -html, -text, -xml, -csv), the sort (-error,
        // -severity) or suppressions, and mail also accepts -attach and -from=address. Plain
        // arguments are the output path when saving, or recipients joined with ", " when mailing.
        // Example: savereport -Errors -html out.html writes window Errors as HTML to out.html.
        Tool tool = null;
        ResultWindow resultWindow = null;

        Vector<String> args = se.getArgList();
        int i = 0;
        String p = null;
        int format;
        int sort = ErrorView.SORT_LOCATION;
        InternetAddress from = null;
        String subject = MELRIRIX_REPORTS;
        String message = null;
        File attachedFile = null;
        boolean makeAttachment = false;
        Vector<SuppressFile> suppressors = null;

        // formats: 0 binary, 1 HTML, 2 text, 3 XML, 4 CSV
        if (mail) {
            format = CODE_SAVE_AS_TYPE_TEXT; // text
        } else {
            format = CODE_SAVE_AS_TYPE_BINARY;
        }

        for (; i < args.size(); i++) {
            String arg = args.elementAt(i);
            if (arg.charAt(0) == '-') {
                if (mail) {
                    if (arg.equalsIgnoreCase("-attach")) {
                        makeAttachment = true;
                        continue;
                    }
                    if (StringUtil.startsWithIgnoreCase(arg, "-from=")) {
                        try {
                            // substring(6) strips "-from="; a bad address aborts the event, but
                            // parsing continues.
                            from = new InternetAddress(arg.substring(6));
                        } catch (AddressException e) {
                            Object[] msgArgs = new Object[] {e.getMessage()};
                            se.abort(WebtoolConstants.get("bad.address.compound", msgArgs));
                        }
                        continue;
                    }
                }

                if (tool == null && resultWindow == null) {
                    ResultWindowManager resultWindowManager = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
                    
                    resultWindow = resultWindowManager.lookupResultWindow(arg.substring(1));
                    if (resultWindow == null) {
                        tool = lookupTool(arg.substring(1));
                    }
                    if (resultWindow == null && tool == null) {
                        Object[] msgArgs = new Object[] {arg.substring(1)};
                        if (mail) {
                            se.abort(WebtoolConstants.get("bad.arguments.to.mailreport.compound", msgArgs));
                        } else {
                            se.abort(WebtoolConstants.get("bad.arguments.to.savereport.compound", msgArgs));
                        }
                        return;
                    }
                } else {
                    if (arg.equalsIgnoreCase("-binary")) {
                        format = CODE_SAVE_AS_TYPE_BINARY;
                    } else if (arg.equalsIgnoreCase("-html")) {
                        format = CODE_SAVE_AS_TYPE_HTML;
                    } else if (arg.equalsIgnoreCase("-text")) {
                        format = CODE_SAVE_AS_TYPE_TEXT; // text file w/ header
                    } else if (arg.equalsIgnoreCase("-xml")) {
                        format = CODE_SAVE_AS_TYPE_XML;
                    } else if (arg.equalsIgnoreCase("-csv")) {
                        format = CODE_SAVE_AS_TYPE_CSV;
                    } else if (arg.equalsIgnoreCase("-error")) {
                        sort = ErrorView.SORT_ERROR;
                    } else if (arg.equalsIgnoreCase("-severity")) {
                        sort = ErrorView.SORT_SEVERITY;
                    } else if (StringUtil.startsWithIgnoreCase(arg, "-suppress=")) {
                        if(suppressors == null) {
                            suppressors = new Vector<SuppressFile>();
                        }
                        
                        // substring(10) strips "-suppress=". Each comma-separated severity
                        // abbreviation becomes a wizard suppression through EngineManager, and
                        // unknown abbreviations only show a message.
                        StringTokenizer st = new StringTokenizer(arg.substring(10), ",");
                        while(st.hasMoreTokens()) {
                            String token = st.nextToken();
                            String type = null;
                            
                            EngineManager engineMan = (EngineManager) getFeature(EngineManager.class);
                            if(engineMan != null) {
                                type = engineMan.getSeverityFromAbbr(token);
                            }
                            
                            if (type != null && engineMan != null) {
                                suppressors.add(engineMan.createWizardSuppression(type));
                            } else {
                                Object[] msgArgs = new Object[] {token};
                                AppLogger.showMessage(
                                    WebtoolConstants.get("bad.arguments.to.savereport2.compound", msgArgs)
                            );
                            }
                        }
                        continue;
                    }
                }
            } else {
                if (p == null) {
                    p = arg;
                } else if (mail) {
                    p = p + ", " + arg;
                } else {
                    se.abort(BAD_ARGUMENTS_SAVE_REPORT_TOO);
                    return;
                }
            }
        }
        // Both a source and a path or recipient are required.
        if ((tool == null && resultWindow == null) || p == null) {
            if (mail) {
                se.abort(BAD_ARGUMENTS_MAIL_REPORT_RESULT);
            } else {
                se.abort(BAD_ARGUMENTS_SAVEREPORT_TOOL);
            }
            return;
        }

        File f = null;
        try {
            // Binary mail always goes as an attachment, in a temp file with the wkr prefix. Mail
            // without an attachment leaves f null, so the report is written into the message text.
            // Saving creates the file from the path through GenericExpander.
            if (mail) {
                if (format == CODE_SAVE_AS_TYPE_BINARY) {
                    makeAttachment = true;
                }
                if (makeAttachment) {
                    if (format == CODE_SAVE_AS_TYPE_BINARY) {
                        f = File.createTempFile("wkr", ".rpt");
                    } else if (format == CODE_SAVE_AS_TYPE_HTML) {
                        f = File.createTempFile("wkr", NL_DOT_HTML);
                    } else {
                        f = File.createTempFile("wkr", ".txt");
                    }
                    f.deleteOnExit();
                } else {
                    f = null;
                }
            } else {
                f = (new GenericExpander()).createFile(p);
            }

            Object o = null;
            if (resultWindow != null) {
                o = resultWindow;
            } else {
                o = getToolOutput(tool);
            }
            // Suppressions hide matching entries, and the view is sorted before it is written in
            // the chosen format; CSV files are written as UTF-8.
            if (o instanceof ErrorView) {
                ErrorView view = (ErrorView) o;
                if(suppressors != null) {
                    for (Suppression suppressor : suppressors) {
                        view.hide(suppressor);
                    }
                }

                view.sort(sort);
                
                if (format == CODE_SAVE_AS_TYPE_BINARY) {
                    view.writeBinary(f);
                } else if (format == CODE_SAVE_AS_TYPE_HTML) {
                    if (f == null) {
                        StringWriter s = new StringWriter();
                        view.writeHTML(s);
                        s.close();
                        message = s.toString();
                    } else {
                        WriteContext writeContext = new WriteContext();
                        writeContext.setTransformedReportFile(f);
                        
                        if(WebtoolApp.isMelriRix()) {
                            writeContext.setMelriRixDevelopmentReport(true);
                        }
                        
                        FileWriter w = new FileWriter(f);
                        try {
                            view.writeHTML(w, writeContext);
                        } finally {
                            w.close();
                        }
                    }
                } else if (format == CODE_SAVE_AS_TYPE_XML) {
                    if (f == null) {
                        StringWriter s = new StringWriter();
                        view.writeXML(s);
                        s.close();
                        message = s.toString();
                    } else {
                        FileWriter w = new FileWriter(f);
                        try {
                            view.writeXML(w);
                        } finally {
                            w.close();
                        }
                    }
                } else if (format == CODE_SAVE_AS_TYPE_CSV) {
                    if (f == null) {
                        StringWriter s = new StringWriter();
                        view.writeCSV(s);
                        s.close();
                        message = s.toString();
                    } else {
                        Writer w = FileUtil.createUTF8FileWriter(f);
                        try {
                            view.writeCSV(w);
                        } finally {
                            w.close();
                        }
                    }
                } else if (format == CODE_SAVE_AS_TYPE_TEXT) {
                    if (f == null) {
                        StringWriter s = new StringWriter();
                        view.write(s);
                        s.close();
                        message = s.toString();
                    } else {
                        FileWriter w = new FileWriter(f);
                        try {
                            view.write(w);
                        } finally {
                            w.close();
                        }
                    }
                }
            } else if (o instanceof TextResultWindow) {
                // Text windows are written as plain text whatever format was requested.
                if (f == null) {
                    StringWriter s = new StringWriter();
                    ((TextResultWindow) o).write(s);
                    s.close();
                    message = s.toString();
                } else {
                    FileWriter w = new FileWriter(f);
                    try {
                        ((TextResultWindow) o).write(w);
                    } finally {
                        w.close();
                    }
                }
            } else if (o instanceof ErrorStream) {
                // ErrorStream and null sources abort with hints; any other output type aborts with
                // its class name.
                se.abort(PASS_GENREPORT_COMMAND_LINE);
            } else if (o == null) {
                se.abort(NO_DATA_REPORT);
            } else {
                Object[] msgArgs = new Object[] {o.getClass().toString()};
                se.abort(WebtoolConstants.get("unexpected.output.compound", msgArgs));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            Object[] msgArgs = new Object[] {e.toString()};
            se.abort(WebtoolConstants.get("exception.saving.report.compound", msgArgs));
        }

        // Mail is sent only if nothing aborted the event, and an attachment replaces the message
        // text with a fixed note. The temp file is deleted either way.
        if (mail) {
            if (!se.aborted()) {
                if (makeAttachment) {
                    message = MELRIRIX_REPORT_ATTACHED;
                    attachedFile = f;
                }
                String[] recipients = StringUtil.strtok(p, ", ");
                MailDialog.sendMessage(getSMTPHost(), from, recipients, subject, message, attachedFile);
            }
            if (f != null) {
                f.delete();
            }
        }
    }

    /**
     * Opens a mail dialog for the given message and mailing list,
     * if an SMTP host is configured.
     */
    public void sendEmail(String message, MailingList mailingList) {
        // Shows a no-email message when no SMTP host is configured; otherwise opens the mail
        // dialog.
        if (getSMTPHost() == null) {
            AppLogger.showMessage(YOU_DO_NOT_EMAIL, 1);
        } else {
            new MailDialog(message, mailingList, getSMTPHost());
        }
    }

    private String getSMTPHost() {
        return preferences.getSMTPHost();
    }

    /**
     * ResultWindow.BinaryDirectory is the only key known here. It maps to the default open
     * directory, and every other key gives null; putAppData accepts only a String for that key.
     */
    public Object getAppData(String key) {
        if ("ResultWindow.BinaryDirectory".equals(key)) {
            return preferences.getDefaultOpenDirectory();
        }
        return null;
    }

    @Override
    public boolean putAppData(String key, Object data) {
        if ("ResultWindow.BinaryDirectory".equals(key) && data instanceof String) {
            preferences.setDefaultOpenDirectory((String) data);
            return true;
        } else {
            return false;
        }
    }

    public boolean getLargeIcons() {
        return preferences.getButtonSuffix().equals("-lg");
    }

    /**
     * Also copies the new suffix into the static Tool.suffix.
     */
    public void setLargeIcons(boolean state) {
        preferences.setButtonSuffix(state ? "-lg" : "");
        Tool.suffix = preferences.getButtonSuffix();
    }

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
    // Static shortcut that needs a constructed instance.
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
    // Both tool changes drop the fileActions cache so that tool actions are rebuilt.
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
    // Returns the old setting; the first hideMessages(true) after start-up returns false.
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
    // Maps a public identifier to a system identifier through the preferences' identifier map.
    // Returning null, as SAX specifies, lets the parser open the original system identifier.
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
   * Sends msg to the first window whose title equals view. An ErrorView gets a miscellaneous error
   * at the given source and line, a text window gets the line appended, and other windows fall
   * back to a message. Without a match, the manager creates a window for that title, which is cast
   * to ErrorView. With no manager the message is shown and a firewall error logged.
   */
  public void report(String view, String msg, Object source, int line, String help) {
    ResultWindowManager manager = (ResultWindowManager)getFeature(ResultWindowManager.class);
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
   * A relative name is resolved against the install directory, and for .xml a missing file falls
   * back to the name relative to the working directory. A .cfg file holds one string, read with
   * readEncryptedString and parsed with the file's URL as its system ID. Any other extension
   * returns false, which ends the process in processEarlyArguments.
   */
  private boolean setupFromConfigFile(String configFileName, Vector<String> plugins) throws IOException, EmbeddedException {
    boolean configured = false;

    webtoolSoapOnlyFeatures.clear();
    tabDescriptors.clear();

    File configFile = new File(configFileName);
    if (!configFile.isAbsolute()) {
      configFile = new File(getInstallDir(), configFileName);
    }
    if (configFileName.endsWith(".xml")) {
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

  /**
   * Only app types 0 and 1 restrict anything. A descriptor is invalid when it is listed, compared
   * with equals. A tool is invalid when a listed descriptor describes exactly its class or a
   * listed String equals its class name. Any other object logs a firewall error but counts as
   * valid.
   */
  public boolean isValidFeature(Object obj) {
    boolean ret = true;
    // only app types 0 and 1 restrict features
    switch(appType) {
    case 0:
    case 1: {
      // Descriptors are valid only if they do not appear in webtoolSoapOnlyFeatures, compared
      // with equals().
      if (obj instanceof ToolDescriptor) {
        ret = !webtoolSoapOnlyFeatures.contains(obj);
      } else if (obj instanceof TabDescriptor) {
        ret = !webtoolSoapOnlyFeatures.contains(obj);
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
        AppLogger.firewall(UNEXPECTED_TYPE_FEATURE + " " + obj);
      }
      break;
    }
    default:
      break;
    }
    return ret;
  }

  /**
   * Compares the app name exactly with the NL_SOATEST constant.
   */
  public boolean isSOAPValid(){
    return getName().equals("SOAtest");
  }

  /**
   * Shuts down the listed plug-ins, then turns the listed features on or off depending on
   * isSOAPValid.
   */
  public void updateApp() {
    updatePlugIns();
    updateSOAP();
  }

  /**
   * Walks the plug-in set from the end, so removing an entry does not shift the ones still to be
   * visited.
   */
  private void attemptShutDownPlugIns(Vector<String> plugIns){
    if (plugInManager != null) {
      PlugInSet set = plugInManager.getPlugInSet();
      for (int i = set.size() - 1; i >= 0; i--) {
        PlugIn p = set.getPlugInAt(i);
        if (plugIns.contains(p.getClass().getName())){
          p.shutDown(true);
          set.removePlugIn(p);
        }
      }
    }
  }

  /**
   * Both product checks look up a feature by class name and run after plug-ins are loaded.
   */
  private boolean checkForMelriRix(){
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
   * Order-preserving difference: the items of in that are not in compareTo, with duplicates kept.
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
   * Order-preserving intersection: the items of in that are also in compareTo.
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

  /**
   * Together, the three groups cover every name in either list. With SOAP [A, B] and server [B, C]
   * they are [A], [C] and [B], and all three are shut down.
   */
  private void updatePlugIns(){
    Vector<String> exclusivelySoap     = findUniqueItems(soapPlugIns,
                                                            serverPlugIns);
    Vector<String> exclusivelyServer   = findUniqueItems(serverPlugIns,
                                                            soapPlugIns);
    Vector<String> soapAndServer       = findMatchingItems(soapPlugIns,
                                                           serverPlugIns);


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

  /**
   * Adds the descriptor unless one for the same described class is already present.
   */
  private void turnOn(Object obj){
    if (obj instanceof ToolDescriptor) {
      Iterator it = toolManager.getToolDescriptorSet().iterator();
      while (it.hasNext()) {
        ToolDescriptor td = (ToolDescriptor)it.next();
        if (td.getDescribedClass().equals(((ToolDescriptor)obj).getDescribedClass())) {
          return;
        }
      }
      toolManager.addTool((ToolDescriptor)obj);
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

  /**
   * Removing a tool descriptor also strips every ToolAction whose tool is an instance of the
   * class, removes matching tools from the preferences and drops the fileActions cache. For a tab,
   * once a tab with the same described class is found, obj is removed from the list and the method
   * returns.
   */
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
        TabDescriptor td = tabDescriptors.elementAt(i);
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
    sb.append(getCopyright() + "\n\n");
    Object[] jvmArgs = {System.getProperty("java.version"), System.getProperty("java.vendor")};
    sb.append(WebtoolConstants.get("jvm.compound", jvmArgs) + "\n");
    return sb.toString();
  }

  /**
   * Flags are stored lower-cased, and removeArgumentHandler lower-cases too, so flags that differ
   * only in case share one entry.
   */
  public void setArgumentHandler(String flag, ArgumentHandler handler) {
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
    // Starts the Communicator only with a console, outside box mode, when it is not already
    // running and the plug-in is installed in the configured directory.
    preferences.setWSADInstallDir(s);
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
    // Same conditions as setWSADInstallDir; the constructor calls this once the console exists.
    if (showConsole() && !isWebBox && !Communicator.isRunning()) {
      if (WSADPlugInInstaller.isInstalled(preferences.getWSADInstallDir())) {
        Communicator.start();
      }
    }
  }

  /**
   * A script event must carry exactly one path, or it is aborted; a tool-usable event supplies the
   * file name under key 'F'. Any other event opens a chooser (the RuleWizard chooser, a load-test
   * chooser or a multi-select chooser), and the chosen file's folder becomes the default open
   * directory. One location opens alone and several open together; a cancel anywhere is ignored.
   */
  public void open(ActionEvent event) {
    try {
      Vector<BaseLocation> baseLocations = new Vector<BaseLocation>();
      if (event instanceof ScriptEvent) {
        ScriptEvent e = (ScriptEvent)event;
        Vector<String> args = e.getArgList();
        if (args != null && args.size() == 1) {
          baseLocations.add(new BaseFile(args.elementAt(0).toString()));
        } else {
          Object[] msgArgs = {e.getArgs()};
          e.abort(WebtoolConstants.get("bad.args.to.open.compound", msgArgs));
          return;
        }
      } else if (event instanceof ToolUsableEvent) {
        Usable item = ((ToolUsableEvent)event).getItem();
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
        this.setDefaultOpenDirectory(baseLocations);
      }
      if (baseLocations != null) {
        if (baseLocations.size() == 1) {
          FileTypeInfo.open(this, baseLocations.get(0));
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
   * Empty when the dialog is not approved; null entries in a multi-selection are skipped.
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
   * Uses the parent folder of the first BaseFile that has a file.
   */
  private void setDefaultOpenDirectory(Vector<BaseLocation> baseLocations) {
    if (baseLocations != null && baseLocations.size() > 0) {
      Iterator<BaseLocation> itr = baseLocations.iterator();
      while (itr.hasNext()) {
        BaseLocation aBaseLocation = itr.next();
        if (aBaseLocation instanceof BaseFile) {
          if (((BaseFile)aBaseLocation).getFile() != null) {
            preferences.setDefaultOpenDirectory(((BaseFile)aBaseLocation).getFile().getParent());
            break;
          }
        }
      }
    }
  } // open file that does not represent a project


  /**
   * Builds the chooser filters: the project and site filters unless the product is NL_SOATEST or
   * load testing, the report filter, and every FileOpener's filters, all sorted by description.
   * MIME types add grouped text, HTML, XML and image filters, while load testing replaces the list
   * with load-test and report filters. An all-files filter covers every product extension and is
   * selected.
   */
  private void setFileFilters(BaseLocationChooser filechooser) {
    Vector<ExtensionFileFilter> filters = new Vector();
    Vector<String> wkExtensions = new Vector();
    if (!getName().equals("SOAtest") && !isELT()) {
      wkExtensions.add("wkj");
      wkExtensions.add("site");
    }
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
              String extension = it2.next();
              if (!wkExtensions.contains(extension)) {
                wkExtensions.add(extension);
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
    	// Load testing swaps the tst extension for lt in the all-files filter.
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

    // After sorting, a filter with the same description as the one before it is skipped, so each
    // description is added only once.
    String last = null;
    for (ExtensionFileFilter filter : filters) {
      String name = filter.getDescription();

      if (last != null && last.equals(name)) {
        continue;
      }
      last = name;
      filechooser.addChoosableFileFilter(filter);
    }
    filechooser.setFileFilter(all);
  }

  public void setGRSAttribute(String name, String value)
  {
    preferences.setGRSAttribute(name, value);
  }

  /**
   * Project attributes when a project is open, else the test suite's, else null.
   */
  public Hashtable<String, String> getGRSAttributesForProject() {
    Hashtable pAttrs = null;
    if(project != null){
        pAttrs = project.getGRSAttributes();
    }else{
        AppTestManager testManager = AppFeatureProvider.getAppFeature(AppTestManager.class);
        if(testManager != null){
            pAttrs = testManager.getGRSAttributesForTestSuite();
        }else{
            return null;
        }
    }
    return pAttrs;
  }

  /**
   * The project name, else the test suite's file name or, without a file, its name; empty when
   * there is neither.
   */
  public String getProjectName() {
      if(project != null){
          return project.toString();
      }else{
              AppTestManager testManager = AppFeatureProvider.getAppFeature(AppTestManager.class);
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
          AppTestManager testManager = AppFeatureProvider.getAppFeature(AppTestManager.class);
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

  public boolean isProjectOpen() {
      if(project != null){
          return true;
      }else{
          AppTestManager testManager = AppFeatureProvider.getAppFeature(AppTestManager.class);
          if(testManager != null){
              return testManager.isTestSuiteOpen();
          }
          return false;
      }
  }

  /**
   * Copies attributes to the handler. PROJECT and PID keep their names, while others get a
   * "User-Attribute: " prefix, so attribute Env=QA is set as "User-Attribute: Env".
   */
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
   * With a project or suite open and no PROJECT attribute in either place, PROJECT and PROJECT
   * FILE are set from the open item first. The preferences then add their attributes when
   * useDefault is set, and the project attributes are applied last.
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
   * Silent when no console exists.
   */
  public static void setStatus(String msg) {
    WebtoolConsole console = (WebtoolConsole) App.getAppConsole();
    if (console != null) {
      console.setStatusBarText(msg);
    }
  }

  /**
   * Only one lock at a time; a second lock logs both locks and changes nothing. Pending console
   * edits are applied and the status bar cleared before the base lock. Then the project, customize
   * and print actions are disabled, the console, watcher and toolbar switch to locked mode with
   * Stop enabled, and every Lockable plug-in is locked.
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
   * Undoes lock in reverse order: plug-ins first, then toolbar, watcher and console, then actions,
   * and the base unlock last. Unlocking while unlocked logs a firewall error.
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
   * Each non-null writer registers an exit listener that flushes and closes it, which needs the
   * running instance.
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
   * Forwards the rename to the open project and to the test manager when one exists.
   */
  public void dataSourceNameChanged(String oldName, String newName){
      if (project != null) {
          project.dataSourceNameChanged(oldName, newName);
      }
      AppTestManager testManager = AppFeatureProvider.getAppFeature(AppTestManager.class);
      if(testManager != null){
          testManager.dataSourceNameChanged(oldName, newName);
      }
  }

  /**
   * Swaps in the new preferences and updates the locale provider to match.
   */
  public void refresh(WebtoolPreferences preferences)  {
    this.preferences = preferences;
    AppWebLocaleManagerProvider.setWebLocaleManager( preferences.getLocaleManager() );
  }

  public static boolean isMelriRix(){
	  return isMelriRix;
  }
  /**
   * False while load testing, even if the SOAP plug-in is present.
   */
  public static boolean isSOAtest(){
	  if (isSOAtest && !isELT()) {
		return true;
	}
	return false;
  }
  /**
   * Compares the running app's name with a fixed load-test product name; false when no instance
   * exists.
   */
  public static boolean isELT(){
	  if (null != theWebtoolApp && Util.equals("Parasoft Load Test", theWebtoolApp.getName())) {
		return true;
	}
	return false;
  }
  
  /**
   * Compares the running app's name with a fixed RuleWizard product name; it reads the running
   * instance directly.
   */
  public static boolean isRuleWizard(){
    return Util.equals("Parasoft RuleWizard", theWebtoolApp.getName());
  }

  public MailingList getMailingList() {
    return preferences.getMailingList();
  }

  /**
   * Drops the fileActions cache before applying the preferences.
   */
  public void applyPreferences() {
    this.fileActions = null;
    AppPreferenceProvider.apply();
  }

  /**
   * Falls back to the first tool whose default command matches the name, ignoring case, wrapped in
   * a new ToolAction.
   */
  public Action lookupAction(String actionName)
  {
      Action action = super.lookupAction(actionName);
      if (action != null) {
          return action;
      }
      Iterator<Tool> it = getTools();
      while (it.hasNext()) {
          Tool tool = it.next();
          if (actionName.equalsIgnoreCase(tool.getDefaultCommand())) {
              return new ToolAction(tool);
          }
      }
      return null;
  }

  /**
   * Loads the starter installer class by name, creates an instance and invokes the named method;
   * any failure is logged and a short message shown.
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
   * True only when the open project's path manager has at least one root.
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
   * Delegates to the test manager's branch, or returns null when there is no test manager.
   */
  public Branch provideParentBranch() {
    AppTestManager atm = AppFeatureProvider.getAppFeature(AppTestManager.class);
    if (atm != null)
      return atm.provideBranch();
    return null;
  }
  
  /**
   * Synchronized lazy creation, so concurrent callers share one CommandInvoker.
   */
  @Override
  public synchronized Invoker getInvoker() {
    if (this.invoker == null) {
      this.invoker = new CommandInvoker();
    }
    return this.invoker;
  }
  
  @Override
  public void doCommand(AppCommand command) {
    getInvoker().doCommand(command);
  }
}
