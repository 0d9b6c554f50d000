package webtool.app;

import com.ellelia.test.TestCase;
import com.ellelia.util.ThreadUtil;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * <p>Junit Test Case for running MelriRix from the command line.</p>
 *
 * <p>This Junit Test class has the following setup and tear down methods:</p>
 *
 * <ul>
 *   <li>{@link #setUp()}</li>
 *   <li>{@link #tearDown()}</li>
 * </ul>
 *
 * <p>This Junit Test class has the following test cases:</p>
 *
 * <ul>
 *   <li>{@link #test52960()}</li>
 * </ul>
 *
 */
public class MelriRixCmdLineTest extends TestCase {
   private static final String GENREPORT = "-genreport"; //$NON-NLS-1$

   TestApp app;

   /**
    * 
    * Constructs a MelriRixCmdLineTest test case with the specified name
    * 
    * 
    * @param name the name of this test
    */

   public MelriRixCmdLineTest(String name) {
      super(name);
   }


   /**
    * 
    * Overrides super.setUp()
    * 
    * 
    * @throws Exception if any exceptions occur
    */

   @Override
   public void setUp() throws Exception {
      super.setUp();
      // -genreport is appended after the default arguments that setUp builds.
      this.app = TestApp.setUp(this, new String[]{MelriRixCmdLineTest.GENREPORT});
   }


   /**
    * 
    * Overrides super.tearDown()
    * 
    * 
    * @throws Exception if any exceptions occur
    */

   @Override
   public void tearDown() throws Exception {
      this.app.exit();
      this.app = null;
      super.tearDown();
   }


   /**
    * <p>
    * Checks that the load test scenario duration is honored when run from
    * the command line and that the report file is created.
    * </p>
    *
    */

   public void test52960() throws Exception {
      this.app.openProject(getFile("test.wkj"));

      final String reportName = "loadreport.rpt";
      final String cmd = "loadtest -report " + reportName + " \"Steady Load\"";
      // The command runs on its own thread so the test can bound how long it waits for it.
      Thread thread = new Thread() {
         @Override
         public void run() {
            app.execute(cmd);
         }
      };

      thread.start();
      // Waits at most 40 seconds. exitedEarly is true when the thread is still alive after that
      // wait, and then the app lock is interrupted.
      thread.join(40000);

      // Relative name, so the report is looked for in the working directory.
      File reportFile = new File(reportName);
      boolean exitedEarly = thread.isAlive();

      if (exitedEarly) {
         this.app.getLock().interrupt();
      }
      
      // Allows 15 more seconds for the report to be written before checking for it.
      ThreadUtil.sleep(15000);

      boolean fileCreated = reportFile.exists();

      // The file is deleted before the assertions, so it is cleaned up even when one of them
      // fails.
      if (fileCreated) {
         reportFile.delete();
      }

      assertTrue("Scenario duration was not honored.", !exitedEarly);
      assertTrue("Report file was not created.", fileCreated);
   }


   /**
    * Returns the suite of tests in this class.
    */

   public static Test suite() {
      return new TestSuite(MelriRixCmdLineTest.class);
   }


   /**
    * 
    * Running test cases with text ui
    * 
    * 
    * @param args commandline arguments
    */

   public static void main(String[] args) {
      start(MelriRixCmdLineTest.class, args);
   }
}
