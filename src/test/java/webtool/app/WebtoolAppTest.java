/*
 * Exercises the webtool application through TestApp. Each test starts an app, runs command strings
 * such as open, sethost, checkspelling and savereport, and then checks project state or compares a
 * written report with a control file using Diff. tearDown deletes the report files the tests may
 * leave in the webtool/app folder under the build root. It also exits any app a test started, so
 * each test must keep its app in the shared field. Other tests check plug-in lookup by interface
 * and check that the message collector keeps only one copy of a repeated message.
 */
package webtool.app;

import com.ellelia.plugin.PlugInManager;
import com.ellelia.test.TestURLOpener;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BasicMessage;
import com.ellelia.util.MessageCollector;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.project.WebProject;
import webtool.site.WebSite;

public class WebtoolAppTest extends com.ellelia.test.TestCase {
    
    private static final String RESULTS_DIFFER = WebtoolConstants.get("results.differ");

    private static final String NL_WEBTOOL = "webtool";
    private static final String NL_APP = "app";
    private static final String NL_BYERROR_HTML = "byerror.html";
    private static final String NL_BY_LOCATION_HTML = "bylocation.html";
    private static final String NL_BY_LOCATION_TXT = "bylocation.txt";
    private static final String NL_BY_ERROR_TXT = "byerror.txt";
    private static final String NL_OPEN = "open ";
    private static final String NL_SETHOST = "sethost ";
    private static final String NL_GENREPORT = "-genreport";
    private static final String NL_AAA = "AAA";
    private static final String NL_BBB = "BBB";
    private static final String NL_CCC = "CCC";
    private static final String NL_CHECKSPELL = "checkspelling";
    private static final String NL_URLSLIST = "urllist.urls";
    private static final String NL_SAVEREPORT = "savereport";
    private static final String NL_TESTURLSFILECONTROL = "_WebtoolAppTest_testurlsfilecontrol.txt";
    private static final String NL_TESTURLSFILEREPORT = "testurlsfilereport.txt";
    private static final String NL_TEXT = "-text";
    
    /**
     * Each test stores the app it starts here so that tearDown can exit it.
     */
    TestApp app;
    /**
     * Fixture and report paths are built from the build root found by FileUtil.findBLDROOT;
     * webtoolApp ends in a separator, so a file name can be appended to it directly.
     */
    File bldroot = com.ellelia.file.FileUtil.findBLDROOT();
    String webtoolApp = bldroot.getAbsolutePath() + File.separator + NL_WEBTOOL + File.separator + NL_APP + File.separator;
    
    /**
     * These four files are deleted in tearDown whether or not a test created them.
     */
    String byErrorHtml = webtoolApp + NL_BYERROR_HTML;
    String byLocationHtml = webtoolApp + NL_BY_LOCATION_HTML;
    String byLocationText = webtoolApp + NL_BY_LOCATION_TXT;
    String byErrorText = webtoolApp + NL_BY_ERROR_TXT;
    
    public WebtoolAppTest (String name) {
	super (name);
    }
    
    public void setUp () throws Exception {
	super.setUp();
    }

    public void tearDown () throws Exception {
	super.tearDown();
	// delete returns false when a file is absent, so a report that was never written causes no
	// failure.
	new File(byErrorHtml).delete();
	new File(byLocationHtml).delete();
	new File(byLocationText).delete();
	new File(byErrorText).delete();
	if (app != null) {  //shutdown the mini app that was set up for this test
	    app.exit();
	    app = null;
	}
    }

    public void testCSVUTF8Output() throws Exception {
    	// The URL opener override is set before the app starts and removed in finally, so later
    	// tests use the normal opener.
    	webtool.site.SiteUtil.setURLOpenerOverride(new TestURLOpener(this));
    	java.io.File report = null;
    	try {
    		report = getFile("report.csv");
	    	java.io.File reportControl = getFile("reportControl.csv");
	    	app = TestApp.setUp(this, new String[] {NL_GENREPORT});
            // Records one report entry whose text is non-ASCII, so the CSV written by savereport
            // must keep those characters intact to match the control file.
            app.report(
                "test", "Предисловие", null, -1, "");
			app.execute("savereport -test -csv -error \"" + report.getAbsolutePath() + "\"");
	    	assertSameDiff(report, reportControl);
    	} finally {
    		webtool.site.SiteUtil.setURLOpenerOverride(null);
    		if (report != null) {
    			report.delete();
    		}
    	}
    }

  public void testURLsFile() throws Exception {
    // command2 expands to savereport -checkspelling -text followed by the report path, which saves
    // the spelling results as text for the comparison below.
    final String AUrlsFile = webtoolApp + NL_URLSLIST;
    String report = webtoolApp + NL_TESTURLSFILEREPORT;
    String command1 = NL_CHECKSPELL + " " + AUrlsFile;
    String command2 = NL_SAVEREPORT + " -" + NL_CHECKSPELL + " " + NL_TEXT + " " + report;
    app = TestApp.setUp(this, new String[] {NL_GENREPORT});
    app.execute(command1);
    app.execute(command2);
    // The String overload resolves both names against webtoolApp before comparing.
    assertSameDiff(NL_TESTURLSFILEREPORT, NL_TESTURLSFILECONTROL);
    new File(report).delete();
  }

    public void testSethostCommand () throws Exception {
	String NL_TEST54394 = "test54394.wkj";
	String NL_OLDHOST = "localhost:8080";
	String NL_NEWHOST = "www.mynewhost.com:8000";
	String projectFile = webtoolApp + NL_TEST54394;
	String command1 = NL_OPEN + projectFile;
	String command2 = NL_SETHOST + NL_OLDHOST + " " + NL_NEWHOST;
	app = TestApp.setUp(this);
	app.execute(command1);
	app.execute(command2);
	WebProject project = app.getProject();
	WebSite site = project.getSites().next();
	java.net.URL siteLoc = site.getSource().getURL();
	// Host and port are joined as host:port; URL.getPort returns -1 when no port is given, so a
	// URL without an explicit port fails this check.
	assertTrue("New host wasn\'t set correctly", NL_NEWHOST.equals(siteLoc.getHost() + ":" + Integer.toString(siteLoc.getPort())));
    }

    public void testFindPlugIn() throws Exception {
      app = TestApp.setUp(this);
	PlugInManager plugInManager = app.getPlugInManager();	

	// The lookup passes an interface class, so the assertion holds only if findPlugIn can match a
	// plug-in by an interface it implements.
	ProjectActionManager manager = (ProjectActionManager)plugInManager.findPlugIn(ProjectActionManager.class);
	assertNotNull("Unable to look up MelriRixPlugIn using one of its interfaces.", manager);
    }

    private void assertSameDiff(String out, String ctrl) throws Exception {
	File output = new File(webtoolApp + out);
	File control = new File(webtoolApp + ctrl);
	assertSameDiff(output, control);
    }
  /**
   * Compares content of two files and fail the test case if they don't identical.
   * 
   * @param output
   *          file that is being verified.
   * @param control
   *          file that is representing the "valid" output.
   */
  private void assertSameDiff(File output, File control) throws Exception {
    // Differences are printed to standard output, and the files are read with the encoding
    // returned by PreferencesDependentUtil.
    java.io.PrintStream pstream = new java.io.PrintStream(System.out);
    int numDifferences = com.ellelia.file.Diff.diff(output, control, pstream, com.ellelia.preferences.PreferencesDependentUtil
.getPreferencesEncoding(false));
    // Diff returns the number of differences, so any nonzero count fails the test with the output
    // path in the message.
    assertEquals(RESULTS_DIFFER + " "+output.getAbsolutePath(), 0, numDifferences);
  }

    public void testMessageCollection() {
	app = TestApp.setUp(this);
	MessageCollector collector = new MessageCollector();
	// Messages shown between this push and the pop below are expected to reach this collector.
	WebtoolApp.pushMessageCollector(collector);
	AppLogger.showMessage(NL_AAA);
	AppLogger.showMessage(NL_BBB);
	AppLogger.showMessage(NL_AAA);
	AppLogger.showMessage(NL_CCC);
	WebtoolApp.popMessageCollector();
	java.util.Set<com.ellelia.util.Message> messages = collector.getMessages();
	// Four messages are shown but AAA appears twice and a Set keeps one copy, so three remain; the
	// contains check depends on BasicMessage comparing equal by its text.
	assertEquals (3, messages.size());
	assertTrue(messages.contains(new BasicMessage(NL_BBB)));
    }

    public static Test suite () {
	return new TestSuite (WebtoolAppTest.class);
    }

    /**
     * Runs this test class through the start helper inherited from the base TestCase, passing on
     * the command-line arguments.
     */
    public static void main (String[] args) {
	start (WebtoolAppTest.class, args);
    }
}
