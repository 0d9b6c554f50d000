/*
 * Implements both the console-side and the application-side test manager interfaces by delegating
 * to TestOpenUtil, the project's TestSuite and the TestPlugIn. Most queries start from
 * TestOpenUtil.getOpenTest. It returns the test of the first console tab that provides a
 * TestTreePanel, or else the test stored statically by a load made without a UI, so every suite
 * query sees the same current test. Run and open requests look up the TestPlugIn through the
 * plug-in manager on every call rather than keeping it.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.plugin.PlugInManager;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import webtool.app.AppTestManager;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.ConsoleTestManager;
import webtool.gui.PrepareTestAction;
import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;
import webtool.project.WebProject;

public class TestManager implements ConsoleTestManager, AppTestManager {

	/** Default constructor */
	public TestManager() {}

	/** @see AppTestManager#hasOpenTest() */
	public boolean hasOpenTest() {
		// True either when a test tree tab is in the console or when load ran without a UI and
		// stored the test statically; closeOpenTestSuites clears that stored test.
		if (TestOpenUtil.getOpenTest() != null) {
			return true;
		} else {
			return false;
		}
	}

	/** @see AppTestManager#closeOpenTestSuites() */
	public boolean closeOpenTestSuites() {
		return TestOpenUtil.closeOpenTestSuites();
	}

	/** @see ConsoleTestManager#clearSelection(Object) */
	public void clearSelection(Object user) {
		// Only components that expose a test tree panel have a selection to clear; any other user
		// object is ignored.
		if (user instanceof TestTreePanelUsableProvider) {
			((TestTreePanelUsableProvider)user).getPanel().getTree().clearSelection();
		}
	}

	/** @see ConsoleTestManager#createTests() */
	public void createTests() {
		WebtoolApp app = AppFeatureProvider.getAppFeature(WebtoolApp.class);
		if (app != null) {
			WebProject project = app.getProject();
			TestSuite tests = project.getTests(true);
			TestTreePanel list = tests.findTestTreePanel();
			// The tests tab is brought forward only when the suite already has a tree panel;
			// show() is called on the suite either way.
			if (list != null) {
				WebtoolConsole console = app.getWebtoolConsole();
				if (console != null) {
					console.showTab(TabsInterface.STR_TESTS);
				}
			}
			tests.show();
		}
	}

	/** @see ConsoleTestManager#isTestCreator(Object) */
	public boolean isTestCreator(Object user) {
		return user instanceof TestCreator;
	}

	/** @see ConsoleTestManager#getTestActionForTab(Component) */
	public PrepareTestAction getTestActionForTab(Component component) {
		// Returns null for tabs that do not provide a test tree, so callers must handle a missing
		// action.
		if (component instanceof TestTreePanelUsableProvider) {
			Test test = ((TestTreePanelUsableProvider)component).getPanel().getTest();
			return new PrepareTestAction(test.getDisplayName(), test);
		}
		return null;
	}

	/** @see ConsoleTestManager#emptyTestSuiteCookies() */
	public void emptyTestSuiteCookies() {
		TestSoapInterface soapInterface = AppFeatureProvider.getAppFeature(TestSoapInterface.class);
		if (soapInterface != null) {
			soapInterface.emptyGlobalCookies();
		}
	}

	/** @see AppTestManager#isExistingTool(Tool) */
	public boolean isExistingTool(Tool tool) {
		// A tool that sits under no TestSuite branch counts as existing. Inside a suite it must be
		// the very instance registered under its name, so a second tool object with the same name
		// gives false.
		TestSuite testSuite = (TestSuite)BranchUtil.getBranch(tool, TestSuite.class);
		if (testSuite == null) {
			return true;
		}
		if (testSuite.getTool(tool.getName()) == tool) {
			return true;
		}
		return false;
	}

	/** @see AppTestManager#isTestSuiteOpen() */
	public boolean isTestSuiteOpen() {
		Test test = TestOpenUtil.getOpenTest();
		if (test instanceof TestSuite) {
			return true;
		} else {
			return false;
		}
	}

	/** @see AppTestManager#getFileForTestSuite() */
	public BaseLocation getFileForTestSuite() {
		Test test = TestOpenUtil.getOpenTest();
		if (test instanceof TestSuite && test.getFile() != null) {
			return test.getFile();
		}
		return null;
	}

	/** @see AppTestManager#getNameForTestSuite() */
	public String getNameForTestSuite() {
		Test test = TestOpenUtil.getOpenTest();
		if (test instanceof TestSuite) {
			return test.getDisplayName();
		}
		// Returns an empty string rather than null when no suite is open, unlike the file and
		// attribute getters, which return null.
		return "";
	}

	/** @see AppTestManager#getGRSAttributesForTestSuite() */
	public Hashtable getGRSAttributesForTestSuite() {
		Test test = TestOpenUtil.getOpenTest();
		if (test instanceof TestSuite) {
			return test.getGRSSettings().getGRSAttributes();
		}
		return null;
	}

	/** @see AppTestManager#runTest(java.util.Vector) */
	public void runTest(Vector environments) {
		PlugInManager plugInManager = App.getApp().getPlugInManager();
		TestPlugIn testPlugIn = (TestPlugIn)plugInManager.findPlugIn(TestPlugIn.class);
		if (testPlugIn == null){
			// Without the TestPlugIn the run is not attempted and the user gets an error dialog
			// instead.
			AppLogger.showMessage(WebtoolConstants.get("unable.to.run.test3"), JOptionPane.ERROR_MESSAGE);
		} else {
			testPlugIn.runTest(environments);
		}
	}

	/** @see AppTestManager#runStaticTests(java.lang.String, java.util.Vector, int) */
	public void runStaticTests(String name, Vector environments, int type) {
		PlugInManager plugInManager = App.getApp().getPlugInManager();
		TestPlugIn testPlugIn = (TestPlugIn)plugInManager.findPlugIn(TestPlugIn.class);
		if (testPlugIn == null){
			AppLogger.showMessage(WebtoolConstants.get("unable.to.run.test3"), JOptionPane.ERROR_MESSAGE);
		} else {
			testPlugIn.runStaticTests(name, environments, type);
		}
	}

	/** @see AppTestManager#openMostRecentTest() */
	public boolean openMostRecentTest() {
		PlugInManager plugInManager = App.getApp().getPlugInManager();
		TestPlugIn plug = (TestPlugIn)plugInManager.findPlugIn(TestPlugIn.class);
		if (plug != null) {
			BaseLocation location = plug.mostRecentTest();
			// True means openFile was invoked on the recorded location, not that the open
			// succeeded; false when there is no plug-in or no recent test.
			if (location != null) {
				plug.openFile(location);
				return true;
			}
		}
		return false;
	}

	/** @see AppTestManager#dataSourceNameChanged(java.lang.String, java.lang.String) */
	public void dataSourceNameChanged(String oldName, String newName) {
		Test test = TestOpenUtil.getOpenTest();
		if (test != null) {
			test.dataSourceNameChanged(oldName, newName);
		}
	}

	/** @see AppTestManager#getTestExtension() */
	public String getTestExtension() {
		return Test.NL_EXTENSION;
	}

	/** @see AppTestManager#refreshSelection() */
	public void refreshSelection() {
		// Only a test shown in a console tab has a result window; a test stored statically after a
		// load without a UI is skipped.
		TestTreePanel panel = TestOpenUtil.getOpenTestTreePanel();
		if (panel != null) {
			panel.showResultWindowForNode();
		}
	}

	/** @see AppTestManager#provideBranch() */
	public Branch provideBranch() {
		// May be null when no test is open.
		return TestOpenUtil.getOpenTest();
	}
}
