/*
 * Regression test that runs a saved project through the test plug-in, reporting all traffic to an
 * XML report for data source row 1, then checks that the report holds exactly one closing Traffic
 * element; setUp starts a test application and tearDown exits it.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.util.StringUtil;

import java.io.File;
import java.util.Vector;

import webtool.app.TestApp;

public class TrafficReportingTest extends TestCase {
  public static final String TRAFFIC_END_TAG = "</Traffic>";

  private TestApp app;

  public TrafficReportingTest(String name) {
    super(name);
  }

  public void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }

  public void tearDown() throws Exception {
    app.exit();
    app = null;
    super.tearDown();
  }

  public void testExtraTrafficRowInReport() throws Throwable {
    // Project and report both live in the tests/soaptest/reports folder under the build root.
    String reportsFolder = FileUtil.findBLDROOT().getAbsolutePath() + File.separator + "tests" + File.separator + "soaptest" + File.separator + "reports" + File.separator;
	String projectFileLocation = reportsFolder + "PR70704_Extra_Traffic_Row_In_Report.tst";
    String xmlReportLocation = reportsFolder + "PR70704_Report.xml";
    
    TestPlugIn plugin = (TestPlugIn)App.getAppPlugIn(TestPlugIn.class);
    Vector args = new Vector();
    args.add(projectFileLocation);
    args.add("-reportAllTraffic");
    args.add("-reportXML");
    args.add(xmlReportLocation);
    args.add("-dataSourceRow");
    args.add("1");
	plugin.runTest(args);

	// The report is read and deleted before the assertion, so the file is gone even when the count
	// is wrong.
	File theXMLReportFile = FileUtil.getFile("file://" + xmlReportLocation);
	String theXMLReportString = FileUtil.getContents(theXMLReportFile);

	// Delete the XML report file
	FileUtil.delete(theXMLReportFile);

	// Counting the closing tag means any extra traffic section raises the count above 1.
	int count = StringUtil.numberOfOccurrences(theXMLReportString, TRAFFIC_END_TAG);
	assertEquals("Traffic should only appear once", 1, count);
  }

  public boolean needsSOAP() {
    return true;
  }

  public static junit.framework.Test suite() {
    return new junit.framework.TestSuite(TrafficReportingTest.class);
  }

  public static void main(String[] args) {
    start(TrafficReportingTest.class, args);
  }
}
