/*
 * Runs a functional test folder through the app's test manager with the kind of argument list
 * -runtest forwards. It then checks that the HTML report was written and contains the expected
 * test title. setUp builds a TestApp for each test and tearDown exits it. After the checks, every
 * file in the folder that does not end in .tst is deleted, so the next run starts with only the
 * test files.
 */
package webtool.app;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Test for the command line processor.
 */
public class CommandLineProcessorTest extends TestCase {
  private TestApp app;
  
  public CommandLineProcessorTest(String name) {
    super(name);
  }
  
  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }
  
  protected void tearDown() throws Exception {
    super.tearDown();
    app.exit();
    app = null;
  }

  /**
   * Test -cmd -runtest -all [dir] -reportHTML [reportFilename] -reportAllTraffic for PR66704.
   */
  public void testPR66704_all_reportAllTraffic() throws Exception {
    // The folder is resolved under the FileUtil.findBLDROOT() location, so the test needs that
    // tree to be present.
    File testsDir = new File(FileUtil.findBLDROOT(), 
    "tests" + File.separator + "soaptest" + File.separator + "entriq" 
        + File.separator + "tests" + File.separator + "PR66704_all_reportAllTraffic");
    
    String testsDirPath = testsDir.getAbsolutePath();
    String reportFilename = testsDirPath + File.separator + "report.html";
   
    Vector args = new Vector();
    args.add("-all");
    args.add(testsDirPath);
    args.add("-reportHTML");
    args.add(reportFilename);
    args.add("-reportAllTraffic");
    
    AppTestManager testManager = AppFeatureProvider.getAppFeature(AppTestManager.class);
    boolean runAttempted = false;
    if (testManager != null) {
      runAttempted = true;
      testManager.runTest(args);
    }
    
    // Fails when no AppTestManager feature is registered, since then the run was never attempted.
    assertEquals(runAttempted, true);
    
    File f = new File(reportFilename);
    assertEquals(f.exists(), true);
    
    // A read failure is recorded rather than thrown, and asserted only after the content check.
    boolean noIOException = true;
    StringBuffer buf = new StringBuffer();
    BufferedReader br = null;
    try {
      br = new BufferedReader(new FileReader(f));
      String line = br.readLine();
      while (line != null) {
        buf.append(line);
        line = br.readLine();
      }
      br.close();
    } catch (IOException e) {
      noIOException = false;
    } finally {
      if (br != null)
        br.close();
    }
    
    String contents = buf.toString();
    assertEquals(StringUtil.hasContent(contents), true);
    assertEquals(noIOException, true);
    
    boolean containsSearchString = false;
    containsSearchString = contents.indexOf("Test 1: Test PR66704") != -1;
    assertEquals(containsSearchString, true);
    
    // Deleting runs only if every assertion above passed; after a failure the report stays in the
    // folder.
    File[] files = testsDir.listFiles();
    for (int i = 0; i < files.length; i++) {
      if (files[i].isFile()) {
        String filename = files[i].toString();
        if (!filename.endsWith(".tst"))
          files[i].delete();
      }
    }
  }
  
  public boolean needsSOAP() {
    return true;
  }
  
  public static Test suite() {
    return new TestSuite(CommandLineProcessorTest.class);
  }

  public static void main(String[] args) {
    TestCase.start(CommandLineProcessorTest.class, args);
  }
}
