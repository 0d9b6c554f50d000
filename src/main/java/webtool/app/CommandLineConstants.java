/*
 * Gathers the literal strings used on the command line as constants: dash-prefixed option names, a
 * few bare words, three file extensions and several usage strings ending in _ARGS. Fields of an
 * interface are implicitly public, static and final, so each value is a compile-time constant
 * shared by every class that implements or names this interface.
 */
package webtool.app;

public interface CommandLineConstants {

	static final String NL_CMD = "-cmd";
	static final String NL_DO = "-do";
	static final String NL_DUMP = "-dump";
	static final String NL_HELP = "-help";
	static final String NL_INFO = "-info";
	static final String NL_LAST_PROJECT = "-lastproject";
	static final String NL_LAST_REPORT = "-lastreport";
	static final String NL_LAST_RULE = "-lastrule";
	static final String NL_LAST_SITE = "-lastsite";
	static final String NL_LAST_TEST = "-lasttest";
	static final String NL_PROXY = "-proxy";
	
	/**
	 * The one-letter forms "-r" and "-s" are prefixes of longer options such as "-run", "-router",
	 * "-server" and "-summary". Any prefix-based matching has to try the longer names before
	 * these.
	 */
	static final String NL_R = "-r";
	static final String NL_RUN = "-run";
	static final String NL_RUNBPELTEST = "-runbpeltest";
	static final String NL_RUNTEST = "-runtest";
	static final String NL_RUNWSDLTEST = "-runwsdltest";
	/**
	 * Unlike most entries, "reports", "soapbox", "webbox" and "loadtest" carry no leading dash.
	 */
	static final String NL_REPORTS = "reports";
	static final String NL_S = "-s";
	static final String NL_SOAPBOX = "soapbox";
	static final String NL_START_BOX = "-startbox";
	static final String NL_START_TOMCAT = "-starttomcat";
	static final String NL_START_STUB_SERVER = "-startStubServer";
	static final String NL_STOP_STUB_SERVER = "-stopStubServer";
	static final String NL_SYS_INFO = "-sysinfo";
	static final String NL_WEBBOX = "webbox";

	//Virtualization options
	static final String NL_IMPORT = "-import";
	static final String NL_LOAD_TEST = "loadtest";
	static final String NL_LOAD_TEST_SERVER = "-loadtestserver";
	static final String NL_MINUTE = "-minutes";
	/**
	 * "-report" is a prefix of "-reportXML", "-reportHTML", "-reportPDF" and "-reportAllTraffic".
	 * In the same way, "-import" is a prefix of "-imports", "-match" of "-matchWhole" and
	 * "-testManager" of "-testManagerVerbose". An exact equals comparison keeps these apart, but
	 * startsWith would not.
	 */
	static final String NL_REPORT = "-report";
	static final String NL_REPORT_XML = "-reportXML";
	static final String NL_REPORT_HTML = "-reportHTML";
	static final String NL_REPORT_PDF = "-reportPDF";
	static final String NL_MANAGEMENT = "-management";
	static final String NL_SUMMARY = "-summary";
	static final String NL_DEVELOPMENT = "-development";
	static final String NL_DETAILED = "-detailed";
	static final String NL_DETAILS = "-details";
	static final String NL_VSTS = "-VSTS";
	static final String NL_VISUAL_STUDIO = "-visualStudio";
	static final String NL_CENTRASITE = "-CentraSite";
	static final String NL_OUTPUT_ERRORS = "-outputErrors";
	
	//Report options
	static final String NL_SERVER = "-server";
	static final String NL_MAIL = "-mail";
	/**
	 * These two end in a colon instead of starting with a dash, as NL_CONFIG below does as well.
	 */
	static final String NL_FROM = "from:";
	static final String NL_TO = "to:";
	static final String NL_TEXT = "-text";
	static final String NL_HTML = "-html";	
	static final String NL_XML = "-xml";
	static final String NL_ATTACH = "-attach";
	
	//Router options
	static final String NL_ROUTER = "-router";
	static final String NL_SET_HOST = "-setHost";
	static final String NL_MATCH_WHOLE = "-matchWhole";
	
	//Test Manager
	static final String NL_TEST_MANAGER = "-testManager";
	static final String NL_TEST_MANAGER_VERBOSE = "-testManagerVerbose";
	static final String NL_VERBOSE = "-v";
	static final String NL_TEST_NAME = "-testName";
	static final String NL_DATA_SOURCE_ROW = "-dataSourceRow";
	static final String NL_DATA_SOURCE_NAME = "-dataSourceName";
	
	static final String NL_MATCH = "-match";
	/**
	 * File extensions, each beginning with a dot rather than a dash.
	 */
	static final String NL_TST = ".tst";
	static final String NL_WKJ = ".wkj";
	static final String NL_SITE = ".site";
	
	static final String NL_ALL = "-all";
	/**
	 * The _ARGS strings are usage text. Once Java unescapes \" and \\, NL_IGNORE_ARGS reads
	 * -ignore <"LocationOfProjectFile\ProjectFileName.tst"> with a single backslash.
	 */
	static final String NL_ALL_ARGS = "-all <\"LocationOfProjectFiles\">";
	static final String NL_IGNORE = "-ignore";
	static final String NL_IGNORE_ARGS = "-ignore <\"LocationOfProjectFile\\ProjectFileName.tst\">";
	static final String NL_QUALITY_CENTER = "-qualityCenter";
	static final String NL_QUALITY_CENTER_ARGS = "-qualityCenter <\"LocationToWriteReport\\reportFile\"> [-qualityCenterReportAllTraffic]";
	static final String NL_QUALITY_CENTER_REPORT_ALL_TRAFFIC = "-qualityCenterReportAllTraffic";
	static final String NL_TEST_DIRECTOR = "-testDirector";
	static final String NL_TEST_DIRECTOR_ARGS = "-testDirector <\"LocationOfProjectFile\\ProjectFileName.tst\"> <\"LocationToWriteReport\\reportFile\">";
	static final String NL_VSTS_ARGS = "-VSTS <\"LocationOfProjectFile\\ProjectFileName.tst\"> <\"Location of Visual Studio Team System summary results file for generic test types\">";
	static final String NL_VISUAL_STUDIO_ARGS = "-visualStudio <\"Location of Visual Studio Team System summary results file for generic test types\">";
	static final String NL_IMPORTS = "-imports";
	static final String NL_REPORT_ALL_TRAFFIC = "-reportAllTraffic";
	
	/**
	 * Ends in a colon, unlike the options around it, and NL_ENVIRONMENT_ARGS shows the environment
	 * name in quotes.
	 */
	static final String NL_CONFIG = "-config:";
	static final String NL_ENVIRONMENT = "-environment";
	static final String NL_ENVIRONMENT_ARGS = "-environment \"Environment Name\"";
	
	static final String NL_FIREFOX_PATH = "-firefoxpath";

}
