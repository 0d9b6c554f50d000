/*
 * Static entry point for importing and exporting tests that delegates to one replaceable handler,
 * which is the test-based handler by default. setHandler works only until disallowHandlerOverride
 * is called, after which replacement is silently ignored for the rest of the process.
 */
package webtool.test;

import com.ellelia.util.Branch;
import com.ellelia.util.StringUtil;

import java.io.File;
import java.io.IOException;

public class TestImportExportUtil {

  private static TestImportExportHandler handler = new TestBasedImportExportHandler();

  private static boolean allowHandlerOverride = true;

  public static void setHandler(TestImportExportHandler newHandler) {
    if (allowHandlerOverride) {
      handler = newHandler;
    }
  }

  public static void disallowHandlerOverride() {
    allowHandlerOverride = false;
  }

  public static Test importTest(File file, Branch expectedParent) throws IOException, ClassNotFoundException {
    return handler.importTest(file, expectedParent);
  }

  public static void exportTest(Test test, File file) throws IOException {
    handler.exportTest(test, file);
  }

  /**
   * Returns null for an empty file name, for a file that does not hold a TestSuite, or on read or
   * class-loading failure; each failure is logged instead of thrown.
   */
  public static TestSuite importSuite(String fileName) {
    TestSuite ret = null;
    if (StringUtil.hasContent(fileName)) {
      try {
        Test test = importTest(new File(fileName), null);
        if (test instanceof TestSuite) {
          ret = (TestSuite) test;
        } else {
          String unexpected = (test == null) ? "null" : test.getClass().toString();
          Logger.getLogger().debug("Expected test suite but got: " + unexpected);
        }
      } catch (IOException e) {
        Logger.getLogger().warnTrace(e);
      } catch (ClassNotFoundException e) {
        Logger.getLogger().warnTrace(e);
      }
    }
    return ret;
  }
}
