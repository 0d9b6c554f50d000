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

public class WebtoolApp extends App
    implements EntityResolver, FTPEchoFactory,
               HelpFile, ErrorOutputFactory, StickyDirectoryManager, IdentifierMapProvider, NamedObjectHandler,
               ValidFeaturesDiscriminator,
               AttributeProvider, DataSourceNameChangeListener {

    /**
     * Constants built with WebtoolConstants.get are resolved once, when the class is initialized.
     * Changing the lookup source afterwards does not change them.
     */
    private static final String  STR_EXIT                                    = WebtoolConstants.get("exit2");
    private static final String  STR_USING_WKP                               = WebtoolConstants.get("using.wkp");
    private static final String  STR_SPECIFIED_PREFERENCES_WILL_BE_IGNORED   = WebtoolConstants.get("specified.preferences.will.be.ignored");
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
    /**
     * Protected, so subclasses can reuse this message.
     */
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
    /**
     * Despite the NL_ prefix, this value comes from WebtoolConstants.get rather than being written
     * literally.
     */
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
    private static final String  NL_SUPPORT_PARASOFT_COM = "support@vendor.example";
    private static final String  NL_WK_SUPPORT_PARASOFT_COM = "webkingsupport@vendor.example";
    private static final String  NL_ST_SUPPORT_PARASOFT_COM = "soatestsupport@vendor.example";
    private static final String  NL___INIT__ = "__init__";
    /**
     * The string ends in a single backslash so that a subkey name can be appended without adding a
     * separator.
     */
    private static final String  NL_HKEY_LOCAL_MACHINE = "HKEY_LOCAL_MACHINE\\SOFTWARE\\";
    private static final String  NL_BUILD_DATE = "build date";
    private static final String  NL_BODY_HTML = "</body></html>";
    /**
     * These command words have no leading dash, which keeps them apart from the dash-prefixed
     * command-line switches.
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
     * Each command-line switch here is matched as written, including its leading dash.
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
    /**
     * Each line ends in a newline so that more script source can be appended directly after this
     * import preamble.
     */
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
    /**
     * The trailing "=" marks the form that carries its value in the same argument, unlike the bare
     * NL_MSG_LOG switch.
     */
    private static final String  NL_MSG_LOG_EQ = "-msglog=";
    private static final String  NL_DEBUG_WSP = "-debugwsp";
    private static final String  NL_LOG_ALL_PUBLISH = "-logallpublish";
    private static final String  NL_STDOUT = "stdout";
    private static final String  NL_STDERR = "stderr";
    private static final String  NL_HTML_HEAD_TITLE = "<html><head><title>";
    private static final String  NL_CLOSE_HEAD_TITLE = "</head></title>";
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
     * These are affirmative words that sit alongside NL_TRUE. The negative words that follow sit
     * alongside NL_NO.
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
    /**
     * The value follows the "=" inside the same argument.
     */
    private static final String NL_FROM = "-from=";
    /**
     * These switches appear in the same order as the CODE_SAVE_AS_TYPE codes: binary 0, html 1,
     * text 2, xml 3, csv 4. Keep both lists aligned if a format is added.
     */
    private static final String NL_BINARY = "-binary";
    private static final String NL_HTML = "-html";
    private static final String NL_TEXT = "-text";
    private static final String NL_XML2 = "-xml";
    private static final String NL_CSV = "-csv";
    private static final String NL_ERROR = "-error";
    private static final String NL_SEVERITY = "-severity";
    /**
     * The value follows the "=" inside the same argument.
     */
    private static final String NL_SUPPRESS_EQ = "-suppress=";
    /**
     * Extensions in this group mix two forms: NL_WKR, NL_RPT2, NL_LT and NL_TST have no dot, while
     * NL_RPT, NL_TXT, NL_XML and NL_CFG include it. NL_RPT and NL_RPT2 differ only by the dot, so
     * pick the one that matches how the name is joined.
     */
    private static final String NL_WKR = "wkr";
    private static final String NL_RPT = ".rpt";
    private static final String NL_TXT = ".txt";
    private static final String NL_XML = ".xml";
    private static final String NL_CFG = ".cfg";
    public static final String NL_SOATEST = "SOAtest";
    /**
     * Plug-in classes are named here as plain strings, so the compiler does not check them.
     * Renaming or moving either class requires editing these strings too.
     */
    private static final String NL_WEBTOOL_MELRIRIX_PLUGIN = "webtool.melririx.MelriRixPlugIn";
    private static final String NL_WEBTOOL_SOATEST_PLUGIN = "webtool.soap.SOAPPlugIn";
    private static final String NL_JAVA_VENDOR = "java.vendor";
    private static final String NL_RPT2 = "rpt";
    private static final String NL_LT = "lt";
    public static final String NL_TST = "tst";
    public static final String NL_UNEXPECTED_EVENT = "Unexpected event: ";

    /**
     * This timeout is public, static and not final, so a change anywhere applies to every
     * instance.
     */
    public static int DialogTimeout = 60;

    /* PROPERTIES */
    private String name;
    String externalName;
    private String serverName = NL_MELRIRIX_SERVER;
    /**
     * This starts as an empty string rather than null.
     */
    private String copyright = "";
    String preferencesExtension;

    /**
     * Each instance gets its own pair of hooks, named after the open and close project events.
     * Being final, they cannot be replaced after construction.
     */
    private final DefaultHook postOpenProjectHook = new DefaultHook(NL_OPEN_PROJECT);
    private final DefaultHook preCloseProjectHook = new DefaultHook(NL_CLOSE_PROJECT);
    private final DefaultHookManager hookManager = new DefaultHookManager();

    private FirewallIndicator problemIndicator = null;

    public static final int WEBTOOL               = 0;
    public static final int WEBTOOL_SERVER        = 1;
    /**
     * -1 matches neither WEBTOOL nor WEBTOOL_SERVER, so it reads as "type not chosen yet". The
     * field is transient, so if an instance is ever serialized and read back, it comes back as 0,
     * which equals WEBTOOL, not -1.
     */
    private transient int appType                 = -1;

    /**
     * These Vectors start empty rather than null. Being transient, they would come back null after
     * deserialization, because field initializers do not run then.
     */
    transient Vector<Object> webtoolSoapOnlyFeatures = new Vector<Object>();
    transient Vector<String> serverPlugIns = new Vector<String>();
    /**
     * This field is transient, so it is not kept if the object is serialized.
     */
    private transient String configFileName;
    private static boolean rebuildToolBar         = false;

    private boolean isWebBox                 = false;

    /**
     * These keys are public, static and not final, so any code can replace them for every
     * instance. FILE and SCRIPT are looked-up text, while NL_PROJECT is literal.
     */
    public static StringKey fileKey = new StringKey(FILE);
    public static StringKey projectKey = new StringKey(NL_PROJECT);
    public static StringKey scriptKey = new StringKey(SCRIPT);

    private static boolean development       = false;
    private static boolean skipStartup       = false;

    /**
     * Static and null until a writer is assigned, so it must be checked before use.
     */
    private static PrintWriter exceptionLogWriter = null;

    public static boolean stopOn403          = false;
    public static boolean showStartupTime    = false;

    // Arguments handlers.
    protected Map<String, ArgumentHandler> argumentHandlers;

    String iconName;

    private String homePage;
    private String forumPage;

    ToolManager toolManager;
    boolean generateReport                   = false;

    // Decides whether some sort of caching will occur.
    boolean useCaching                       = false;

    boolean useMetal                         = false;
    boolean useMotif                         = false;

    boolean hideMessages                     = false;

    PrintStream messageLog                   = null;
    PrintStream messageLog_html                   = null;
    /**
     * This captures the System.out stream object when the instance is built. A later System.setOut
     * does not redirect output written through this field.
     */
    PrintStream nonConsoleOutput             = System.out;

    private static long lastEchoTime         = 0;

    /**
     * Both versions start at 0.0 so that the fields are never null.
     */
    Version version                          = new Version(0,0);
    Version internalVersion                  = new Version(0,0);
    private String buildDate;
    int build;
    private File WKCMD = null;

    private ActionSetManager fileActions = null;
    private final ActionSet toolBarItems = new ActionSet();

    private NewFileAction newFileAction;
    private WebHelpAction helpAction;

    /**
     * This action is created once at class initialization and shared by all instances. It always
     * opens the same help page.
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
    boolean rawstats                         = false;
    FTPEchoer ftpEcho                        = null;
    /** [END] Optional app props. */

    /** [BEGIN] Projects */
    private WebProject project;

    /** [END] Projects */

    private TempFileManager tempManager;

    private SuppressionManager suppManager;

    private boolean loggingMessages          = false;

    private WebtoolConsole console           = null;

    /**
     * Vector synchronizes single calls only; a check followed by an add still needs outside
     * locking.
     */
    Vector<TabDescriptor> tabDescriptors     = new Vector<TabDescriptor>();

    /**
     * This starts as null, not as an empty Vector, so it must be checked before use.
     */
    Vector<Object> scriptEventQueue             = null;

    /** [BEGIN] Application-specific configuration settings */

    private static transient boolean isMelriRix      = false;
    /**
     * Static, so these flags describe the whole process rather than one instance.
     */
    private static transient boolean isSOAtest      = false;

    private static WebtoolApp theWebtoolApp;

    // Report save formats.
    private static final int CODE_SAVE_AS_TYPE_BINARY = 0;
    /**
     * Codes run from 0 to 4 with no gaps, and each matches one of the switches from NL_BINARY to
     * NL_CSV.
     */
    private static final int CODE_SAVE_AS_TYPE_HTML = 1;
    private static final int CODE_SAVE_AS_TYPE_TEXT = 2;
    private static final int CODE_SAVE_AS_TYPE_XML = 3;
    private static final int CODE_SAVE_AS_TYPE_CSV = 4;

    /**
     * Returns null until theWebtoolApp is set, so every caller must handle a null result.
     */
    public static WebtoolPreferences getWebtoolAppPreferences() {
        return (theWebtoolApp == null ? null : theWebtoolApp.getWebtoolPreferences());
    }

    boolean setDefaults                         = true;

    /**
     * Null until a preferences location is assigned.
     */
    private BaseLocation preferencesFile = null;
    private WebtoolPreferences preferences;

    private Invoker invoker;

    PlugInManager plugInManager;
    /**
     * Used to determine if the application is a server application.
     */
    private boolean server = false;

    private boolean soapTestServer = false;

    boolean serverLog                         = false;

    int serverPort                           = 8189;

    private Image appIcon;

    /**
     * Keep track of the SOAP plug-ins loaded.
     */
    transient Vector<String> soapPlugIns = new Vector<String>();

    private String tempdir;
}
