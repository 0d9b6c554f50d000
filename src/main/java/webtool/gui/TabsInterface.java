package webtool.gui;

import webtool.app.WebtoolConstants;

/**
 * Tab titles that TabsOrder matches with equals(). Most are localized through WebtoolConstants,
 * but the environments and mail titles are fixed English strings.
 */
public interface TabsInterface{
		
	/**
	 * Known Tab Names in the MelriRix GUI
	 */

	/** path: site tree is in the Paths tab. */
	public static final String STR_PATHS = WebtoolConstants.get("paths");	  
	public static final String STR_PROJECT = WebtoolConstants.get("project");	  
	public static final String STR_TESTS = WebtoolConstants.get("tests");
	public static final String STR_LOAD_TESTS = WebtoolConstants.get("load.tests");
	public static final String STR_TOMCAT_SERVER = WebtoolConstants.get("stub.server");   

	/** files and test results */
	public static final String STR_FILES = WebtoolConstants.get("files");
	public static final String STR_TEST_RESULTS = WebtoolConstants.get("test.results");
	  
	/** environments */
	public static final String STR_ENVIRONMENTS = "Environments";

	/** Mail */
	public static final String NL_MAIL = "Mail";

}
