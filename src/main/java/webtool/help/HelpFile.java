/*
 * Maps help topics to help page names as string constants, which callers such as the tutorial
 * wizard state pass to App.showHelp. Most values are plain page names. Some add an anchor after #,
 * a few point into subfolders or at PDF or XML files, and two are null. Many keys share one page,
 * either by repeating the same literal or by referring to another constant. Non-null values are
 * compile-time constants that Java copies into each class that reads them, so a changed value
 * reaches a caller only once that caller is recompiled.
 */
package webtool.help;

public interface HelpFile {

    public static final String AJAX = "ajax.htm";
    /**
     * AJAX_FUNCTIONAL, AJAX_ASYNC and STUB all open ajax.htm, each at its own anchor, while AJAX
     * opens the page without one; the anchor digits are kept exactly as written.
     */
    public static final String AJAX_FUNCTIONAL = "ajax.htm#999340";
    public static final String AJAX_ASYNC = "ajax.htm#999096";
    /**
     * These three are the only values ending in .html, each naming the index page of its own
     * subfolder.
     */
    public static final String API = "api/index.html";
    public static final String COMPONENT_API = "componentapi/index.html";
    public static final String JSDOM = "jsdom/index.html";
    public static final String CREATE_DICTIONARY = "createdt.htm";
    public static final String EDITOR = "editor.htm";
    public static final String ERRORS_BADANCHOR = "badancho.htm";
    public static final String ERRORS_BADURL = "malfurl.htm";
    public static final String ERRORS_BEYONDSITETREE = "beyond.htm";
    public static final String ERRORS_BEYONDROOT = "beyond2.htm";
    public static final String ERRORS_DUPANCHOR = "dupancho.htm";
    /**
     * This is null rather than a page name, as is ERRORS_PATHBROKEN, so code reading either must
     * allow for a missing value. Unlike the string constants, these two are not copied into
     * callers at compile time.
     */
    public static final String ERRORS_IMAGE_DIFF = null;
    /**
     * Shares intro.htm with INTRO, so both keys open the same page.
     */
    public static final String ERRORS_JAVASCRIPT = "intro.htm";
    public static final String ERRORS_MISSING_PAGE = "misslink.htm";
    public static final String ERRORS_MISSING_HOST = "misshost.htm";
    public static final String ERRORS_ORPHAN = "orphan.htm";
    public static final String ERRORS_PATHBROKEN = null;
    public static final String ERRORS_REGRESSION = "regerr.htm";
    public static final String ERRORS_SPELLING = "checksp.htm";
    /**
     * ERRORS_TABLE and ERRORS_TREE both give results.htm; TOPICS_SUPPRESS opens that same page at
     * an anchor.
     */
    public static final String ERRORS_TABLE = "results.htm";
    public static final String ERRORS_TREE = "results.htm";
    public static final String ERRORS_XML = "notvalid.htm";
    public static final String ERRORS_HOSTNOTREACH = "hosterr.htm";
    public static final String ERRORS_SRVCONNERR = "serverr.htm";
    /**
     * Unlike the page names, this is a path that starts with a slash and a parent step and names
     * an XML file; how it is resolved is up to the code that reads it.
     */
    public static final String EXAMPLE_TEST_SUITES = "/../examples/tests/ExampleTestSuites.xml";
    public static final String HTML_CLEANUP = "htmlclea.htm";
    /**
     * Shares functrun.htm with TEST_PATH_RESULTS, which adds an anchor.
     */
    public static final String IMAGE_VERIFIER = "functrun.htm";
    public static final String INDEX = "index.htm";
    public static final String INTRO = "intro.htm";
    public static final String LOADLOG = "loadlog.htm";
    public static final String LOGREP = "logrep.htm";
    /**
     * All five MENUS_ keys open the same menus.htm page, so they can be told apart only by key,
     * not by value.
     */
    public static final String MENUS_FILE = "menus.htm";
    public static final String MENUS_HELP = "menus.htm";
    public static final String MENUS_PUBLISH = "menus.htm";
    public static final String MENUS_SITE = "menus.htm";
    public static final String MENUS_VIEW = "menus.htm";
    public static final String MACHINE_PROFILE = "utaddsys.htm";
    /**
     * Six of the eleven MONKEY_ keys share utconfig.htm. MONKEY_FILTERS and MONKEY_REPORT share
     * utresult.htm, with MONKEY_FILTERS at an anchor.
     */
    public static final String MONKEY_CONFIGURATION = "utconfig.htm";
    public static final String MONKEY_CHOICE = "utconfig.htm";
    public static final String MONKEY_FILTERS = "utresult.htm#1003554";
    public static final String MONKEY_FORMS = "utconfig.htm";
    public static final String MONKEY_LINKS = "utconfig.htm";
    public static final String MONKEY_OPTIONS = "utinterp.htm";
    public static final String MONKEY_PATHS = "ut7.htm";
    public static final String MONKEY_PROFILE = "utconfig.htm";
    public static final String MONKEY_PROPERTIES = "utconfig.htm";  
    public static final String MONKEY_REPORT = "utresult.htm";
    public static final String MONKEY_SCENARIO = "vuscen.htm";
    public static final String PANELS_ARGS = "args.htm";
    public static final String PANELS_GHOSTS_CLEANUP = "ghostpan.htm";
    public static final String PANELS_JS_TEST = "pathjs.htm";
    public static final String PANELS_PAGE_BASIC = "pgprppan.htm";
    public static final String PANELS_PAGE_PROPERTIES = "pgprppan.htm";
    public static final String PANELS_CUSTOM_TOOLS = "custptst.htm";
    /**
     * The only PANELS_ value that carries an anchor.
     */
    public static final String PANELS_DATASOURCES = "datasour.htm#1010643";

    //Webtool target
    public static final String PANELS_PREFS_BROWSER_WK = "panelpre.htm";
    /**
     * Every other _WK preference key refers to PANELS_PREFS_BROWSER_WK rather than repeating its
     * string, so changing that one value moves all eleven. To give one key its own page, replace
     * its reference with a literal.
     */
    public static final String PANELS_PREFS_CACHE_WK = PANELS_PREFS_BROWSER_WK;
    public static final String PANELS_PREFS_DICT_WK = PANELS_PREFS_BROWSER_WK;
    public static final String PANELS_PREFS_INDEX_WK = PANELS_PREFS_BROWSER_WK;
    public static final String PANELS_PREFS_MISC_WK = PANELS_PREFS_BROWSER_WK;
    public static final String PANELS_PREFS_PLUGINS_WK = PANELS_PREFS_BROWSER_WK;
    public static final String PANELS_PREFS_PROXY_WK = PANELS_PREFS_BROWSER_WK;
    public static final String PANELS_PREFS_RCS_WK = PANELS_PREFS_BROWSER_WK;
    public static final String PANELS_PREFS_TOOLS_WK = PANELS_PREFS_BROWSER_WK;
    public static final String PANELS_PREFS_LOCALES_WK = PANELS_PREFS_BROWSER_WK;
    public static final String PANELS_PREFS_FILES_WK = PANELS_PREFS_BROWSER_WK;

    //SOAtest target
    public static final String PANELS_PREFS_BROWSER_ST = "custom.htm";
    /**
     * The _ST keys follow the same pattern around custom.htm, so the two targets can be pointed at
     * different pages independently of each other.
     */
    public static final String PANELS_PREFS_CACHE_ST = PANELS_PREFS_BROWSER_ST;
    public static final String PANELS_PREFS_DICT_ST = PANELS_PREFS_BROWSER_ST;
    public static final String PANELS_PREFS_INDEX_ST = PANELS_PREFS_BROWSER_ST;
    public static final String PANELS_PREFS_MISC_ST = PANELS_PREFS_BROWSER_ST;
    public static final String PANELS_PREFS_PLUGINS_ST = PANELS_PREFS_BROWSER_ST;
    public static final String PANELS_PREFS_PROXY_ST = PANELS_PREFS_BROWSER_ST;
    public static final String PANELS_PREFS_RCS_ST = PANELS_PREFS_BROWSER_ST;
    public static final String PANELS_PREFS_TOOLS_ST = PANELS_PREFS_BROWSER_ST;
    public static final String PANELS_PREFS_LOCALES_ST = PANELS_PREFS_BROWSER_ST;
    public static final String PANELS_PREFS_FILES_ST = PANELS_PREFS_BROWSER_ST;

    public static final String PANELS_PROJECT = "panelpro.htm";
    public static final String PANELS_REALM_PASSWORD = "panelpra.htm";
    /**
     * Every PANELS_SITE_ key except PANELS_SITE_GRS repeats panelpra.htm, the same page as
     * PANELS_REALM_PASSWORD. Because these are separate literals, each can be changed on its own.
     */
    public static final String PANELS_SITE_INDEX = "panelpra.htm";
    public static final String PANELS_SITE_DICT = "panelpra.htm";
    public static final String PANELS_SITE_FTP = "panelpra.htm";
    public static final String PANELS_SITE_HTTP = "panelpra.htm";
    public static final String PANELS_SITE_MISC = "panelpra.htm";
    public static final String PANELS_SITE_PASSWORD = "panelpra.htm";
    public static final String PANELS_SITE_SRCTARG = "panelpra.htm";
    public static final String PANELS_SITE_TELNET = "panelpra.htm";
    public static final String PANELS_SITE_COOKIES = "panelpra.htm";
    public static final String PANELS_SITE_RESTRICTIONS = "panelpra.htm";
    public static final String PANELS_SITE_GRS = "grtmain.htm";
    /**
     * Resolves to index.htm, the same page as INDEX.
     */
    public static final String PLUGINS_WIZARD_ERRORS_WIZARD = "index.htm";
    public static final String PROJ_WIZARD = "proj_wiz.htm";
    public static final String RULEWIZARD = "basic.htm";

    /**
     * The tutorial wizard state picks this key when the application is not in ELT mode. It is a
     * PDF in a subfolder, while LOADTEST_TUTORIAL, used in ELT mode, is an htm page.
     */
    public static final String SOATEST_TUTORIAL = "baggage/Tutorial.pdf";
    public static final String LOADTEST_TUTORIAL = "tut_loadtest.htm";

    public static final String SCRIPTING = "scriptre.htm";
    public static final String STUB = "ajax.htm#999723";
    public static final String TEST_PATH = "fttool.htm";
    public static final String TEST_SUITES = "test.htm";
    /**
     * Opens test.htm at an anchor; TEST_SUITES opens the same page without one.
     */
    public static final String TEST_SUITE_EXECUTION_OPTIONS = "test.htm#1050724";
    public static final String TIMESTAMP_FILTER = "timestam.htm";


    public static final String TOOLS_AGGREGATE = "agg.htm";
    public static final String TOOLS_ATTACHMENT_HANDLER = "attachha.htm";

    public static final String TOOLS_ANALYZE_SERVER_LOG = "logabout.htm";
    public static final String TOOLS_BROWSER = "browser.htm";
    public static final String TOOLS_CALL_BACK = "callback.htm";
    public static final String TOOLS_CAPTURE_HTTP_TRAFFIC = "capture.htm";
    public static final String TOOLS_CLIENT_TESTER = "client_t.htm";
    public static final String TOOLS_CRUNCH = "crunch.htm";
    public static final String TOOLS_DB_TOOL = "dbtool.htm";
    public static final String TOOLS_DIFF = "diff.htm";
    public static final String TOOLS_EJB_CLIENT = "ejb_clie.htm";
    public static final String TOOLS_EXTERNAL_TOOL = "extool.htm";
    public static final String TOOLS_FILE_WRITER = "filewrit.htm";
    public static final String TOOLS_HEADER_DATA_BANK = "hdataban.htm";
    public static final String TOOLS_HTML_STATISTICS = "htmlstat.htm";
    public static final String TOOLS_JSON_DATA_BANK = "jsondb.htm";
    public static final String TOOLS_JTEST_TRACER = "tracer.htm";
    public static final String TOOLS_LOAD = "lttool.htm";
    public static final String TOOLS_LOCALIZER = "local.htm";
    public static final String TOOLS_METHOD = "method.htm";
    public static final String TOOLS_MESSAGING_CLIENT = "httpclt.htm";
    public static final String TOOLS_RULE_ENFORCER = "rulenf.htm";
    public static final String TOOLS_SOAP_CLIENT = "soaprpc.htm";
    public static final String TOOLS_STATIC_ANALYSIS = "satool.htm";
    public static final String TOOLS_TRAFFIC_VIEWER = "traffic.htm";
    public static final String TOOLS_TRANSMIT = "transmit.htm";
    public static final String TOOLS_UDDI_QUERY = "uddi.htm";
    public static final String TOOLS_WSI = "wsi.htm";
    public static final String TOOLS_XML_ASSERTOR = "xmlass.htm";
    public static final String TOOLS_XML_DATA_BANK = "databank.htm";
    public static final String TOOLS_XML_ENCRYPTION = "xencrypt.htm";
    public static final String TOOLS_XML_SIGNATURE_VERIFIER = "xverify.htm";
    public static final String TOOLS_XML_SIGNER = "xsign.htm";
    public static final String TOOLS_XML_TRANSFORMER = "transxml.htm";
    public static final String TOOLS_XML_VALIDATOR = "valxml.htm";
    public static final String TOOLS_XSLT = "xslt.htm";

    public static final String TOPICS_AUTOFIX = "fixerro.htm";
    /**
     * Refers to ERRORS_SPELLING, so it opens whatever page that key names.
     */
    public static final String TOPICS_SPELLTOOL = ERRORS_SPELLING;
    public static final String TOPICS_FIND = "stree2.htm";
    public static final String TOPICS_GHOSTS = "editsrc.htm";
    public static final String TOPICS_SYNCHRONIZE = "synch.htm";
    /**
     * TOPICS_INDIRECTLINK and TOPICS_SUPPRESS are the only TOPICS_ keys with anchors.
     */
    public static final String TOPICS_INDIRECTLINK = "adlink.htm#1006170";
    public static final String TOPICS_LINKS = "checkli.htm";
    public static final String TOPICS_SUPPRESS = "results.htm#1005428";

    public static final String TREES_FILES = "filtree.htm";
    public static final String TREES_SITE = "stree1.htm";
    public static final String TREES_PATH = "abptree.htm";

    public static final String UNIT_TEST = "unit_tes.htm";
    public static final String VIEW_IMAGES = "viewimg.htm";
    /**
     * A PDF at the top level, separate from the SOATEST_TUTORIAL file under baggage/.
     */
    public static final String MELRIRIX_TUTORIAL = "Tutorial.pdf";
    public static final String WELCOME_WIZARD = "buildpro.htm";

    public static final String XML_CLEANUP = "xmlclean.htm";

    /**
     * The four LOADTESTER_ keys share loadtest.htm at different anchors; LOAD and TOOLS_LOAD name
     * other pages, load.htm and lttool.htm.
     */
    public static final String LOADTESTER_GENERAL = "loadtest.htm#1011528";
    public static final String LOADTESTER_PROFILES = "loadtest.htm#1006320";
    public static final String LOADTESTER_SCENARIOS = "loadtest.htm#1008472";
    public static final String LOADTESTER_REPORTS = "loadtest.htm#1006576";

    public static final String LOAD = "load.htm";
    public static final String TOOLCUST = "toolcust.htm";
    public static final String TOOLRUN = "toolrun.htm";

    public static final String TEST_PATH_RESULTS = "functrun.htm#1007675";
}
