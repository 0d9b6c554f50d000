package webtool.app.test;

import webtool.app.TestApp;

/**
 * A test that runs behind a TestApp of its own, set up before each test and exited after it.
 */
public class TestCase extends com.ellelia.test.TestCase {

   /**
    * The application the test runs in, while the test runs.
    */
   protected TestApp app;


   public TestCase(String name) {
      super(name);
   }


   protected void setUp() throws Exception {
      super.setUp();
      this.app = TestApp.setUp(this);
   }


   protected void tearDown() throws Exception {
      // The application is exited even when the base teardown fails.
      try {
         super.tearDown();
      }
      finally {
         if (this.app != null) {
            this.app.exit();
            this.app = null;
         }
      }
   }
}
