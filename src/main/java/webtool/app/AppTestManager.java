/*
 * Declares what the application needs from a test-suite manager: details of the open suite,
 * running tests, reopening the latest test, reporting data source renames and supplying a branch.
 */
package webtool.app;

import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;

import java.util.Hashtable;
import java.util.Vector;

public interface AppTestManager {

    public boolean isTestSuiteOpen();
    public BaseLocation getFileForTestSuite();
    public String getNameForTestSuite();
    public Hashtable getGRSAttributesForTestSuite();

    public void runTest(Vector testFiles);
    public void runStaticTests(String string, Vector fileNames, int target);

    public boolean openMostRecentTest();
    public void dataSourceNameChanged(String name, String message);

    public Branch provideBranch();
}
