package webtool.test;

import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolReference;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import webtool.data.pentest.IterableParameter;
import webtool.data.pentest.IterableParameterSet;
import webtool.data.pentest.SingleIterableParameter;
import webtool.test.logic.TestLogicVariable;
import webtool.tool.BrowserFunctionalTestingTool;
import webtool.tool.TestPathTool;

/**
 * This class offers some static utility methods to help deal with Test classes and sub-classes.
 */
public class TestUtil {

  /**
   * Determines from a {@link TestSuite} and its children tests, if it is a Browser based test
   * TestSuite. A Browser based test must contain a {@link BrowserFunctionalTestingTool} used in
   * a {@link ToolTest}.
   * 
   * @param testSuite the TestSuite to inspect the children tests to see if they are Browser based tests.
   * @return true if the testSuite is a Browser based TestSuite, false otherwise.
   */
  public static boolean isBrowserTestTestSuite(final TestSuite testSuite) {
    // Only direct children from getTests() are checked, so browser tools in set-ups, tear-downs or
    // nested suites do not count here. A null suite gives false.
    boolean result = false;
    if (testSuite != null) {
      final Vector<Test> childrenTests = testSuite.getTests();
      for (final Test test : childrenTests) {
        if (test instanceof ToolTest) {
          final Tool tool = ((ToolTest) test).getTool();
          if (tool instanceof BrowserFunctionalTestingTool) {
            result = true;
          }
        }
      }
      return result;
    }
    return result;
  }
  
  /**
   * True when at least one direct child suite holds browser tools and none of them navigate. The
   * loop stops at the first such child. A null suite gives false.
   */
  private static boolean isParentOfSuiteWithNoNavigateBrowserTests(TestSuite suite) {
    boolean isParentOfSuiteWithNoNavigate = false;
    if (suite != null) {
      final Vector<Test> tests = suite.getTests();
      for (final Iterator<Test> it = tests.iterator(); (!isParentOfSuiteWithNoNavigate && it.hasNext());) {
        final Test test = it.next();
        if (test instanceof TestSuite) {
          isParentOfSuiteWithNoNavigate = isSuiteWithOnlyNonNavigateBrowserTests((TestSuite) test);
        }
      }
    }
    return isParentOfSuiteWithNoNavigate;
  }

  /**
   * Uses the recursive getBrowserTools, so set-ups, tear-downs and nested suites all count. A
   * suite with no browser tools gives false, not true.
   */
  private static boolean isSuiteWithOnlyNonNavigateBrowserTests(TestSuite suite) {
    boolean isTestSuiteWithOnlyNonNavigate = false;
    if (suite != null) {
      final List<BrowserFunctionalTestingTool> browserTools = getBrowserTools(suite);
      if (!browserTools.isEmpty()) {
        boolean sawNavigate = false;
        
        // Stops at the first tool that navigates, because one is enough to make the result false.
        for (final Iterator<BrowserFunctionalTestingTool> iter = browserTools.iterator(); (!sawNavigate) && iter.hasNext(); ) {
          final BrowserFunctionalTestingTool browserTool = iter.next();
          sawNavigate |= browserTool.isNavigate();
        }
        isTestSuiteWithOnlyNonNavigate = !sawNavigate; 
      }
    }
    return isTestSuiteWithOnlyNonNavigate;
  }
  
  /**
   * Determines from a {@link TestSuite} and its children tests, if it is a Browser based test
   * TestSuite. A Browser based test must contain a {@link BrowserFunctionalTestingTool} used in
   * a {@link ToolTest}. Furthermore this method determines if that TestSuite is a root TestSuite
   * for a Browser based test, meaning that it is the root for the Browser based test, and no
   * further parent must be selected. An example usage is the recording wizard,
   * where recording must be performed at this suite, as opposed to one of its parents.
   * 
   * @param ts the TestSuite to determine if it is a Browser based test and if it 
   *        is the root TestSuite for the Browser based test.
   * @return true if the TestSuite is a Browser based test's root TestSuite, and false if it is
   *         not a browser test, or if it is one, but not the root TestSuite.
   */
  public static boolean isRootBrowserTestTestSuite(final TestSuite ts) {
    if (ts != null) {
      // A suite is the root only if browser tools sit somewhere below it and no ancestor is
      // selectable. A selectable ancestor takes the root role away from it.
      if (containsBrowserTest(ts) && (!ancestorIsSelectable(ts.getParentTestSuite()))) {
        return true;
      }
      return false;
    } 
    return false; 
  }
  
  /**
   * Given a {@link Branch}, find the root TestSuite Browser based TestSuite 
   * for the specified branch's recursive parents.
   * 
   * @param b the Branch to find the root TestSuite Browser based TestSuite for.
   * @return the root TestSuite Browser based TestSuite for the specified Branch's
   *         recursive parents, or null if no such TestSuite exists.
   */
  public static TestSuite getRootBrowserTestTestSuite(final Branch b) {
    if (b != null) {
      // Starts from the TestSuite that BranchUtil finds for b and walks up through parent suites.
      // The recursion ends at the first root found, or returns null once the parent is null.
      final TestSuite owner = (TestSuite) BranchUtil.getBranch(b, TestSuite.class);
      if (owner != null) {
        if (isRootBrowserTestTestSuite(owner)) {
          return owner;
        } else {
          return getRootBrowserTestTestSuite(owner.getParentTestSuite());
        }
      }
    }
    return null;
  }
  
  /**
   * Determine if a {@link Test} instance contains a {@link BrowserFunctionalTestingTool}. 
   * If the Test is not a ToolTest or TestSuite it cannot contain Browser tool. If its a 
   * TestSuite, then the Test's children tests are also checked.
   * 
   * @param test the Test to inspect to see if it contains a BrowserFunctionalTestingTool.
   * @return true if the Test is a ToolTest with a BrowserFunctionalTestingTool, or it is a
   *         TestSuite that has children ToolTest instances with a BrowserFunctionalTestingTool,
   *         and false otherwise.
   */
  public static boolean containsBrowserTest(final Test test) {
    // Builds the whole list just to test for emptiness, so the cost grows with the size of the
    // subtree.
    final List<BrowserFunctionalTestingTool> browserTools = getBrowserTools(test);
    if (browserTools.size() > 0) {
      return true;
    }
    return false;
  }
  
  /**
   * Retrieves the {@link BrowserFunctionalTestingTool}s from a {@link Test}. If the Test is not
   * a ToolTest or TestSuite it cannot contain a Browser tool. If its a TestSuite, then the
   * Test's children tests are also checked.
   * 
   * @param test the Test to inspect to see if it and/or its children Tests contain
   *        {@link BrowserFunctionalTestingTool} instances.
   * @return a {@link List} of {@link BrowserFunctionalTestingTool}s for the 
   *         specified {@link Test}
   */
  public static List<BrowserFunctionalTestingTool> getBrowserTools(final Test test) {
    // Tools are collected depth first in the order set-ups, tests, tear-downs.
    // updateBrowserToolsAfterRecording pairs tools by this position, so the order must stay
    // stable. A null or non-tool, non-suite test gives an empty list.
    final List<BrowserFunctionalTestingTool> browserTools = new ArrayList<BrowserFunctionalTestingTool>();
    if (test instanceof ToolTest) {
      final Tool tool = ((ToolTest) test).getTool();
      if (tool instanceof BrowserFunctionalTestingTool) {
        browserTools.add((BrowserFunctionalTestingTool) tool);
      }
    } else if (test instanceof TestSuite) {
      final TestSuite suite = (TestSuite) test;
      browserTools.addAll(getBrowserTools(suite.getSetUps()));
      browserTools.addAll(getBrowserTools(suite.getTests()));
      browserTools.addAll(getBrowserTools(suite.getTearDowns()));
    }
    return browserTools;
  }
  
  /**
   * The list must not be null, because iterating a null list throws NullPointerException.
   */
  private static List<BrowserFunctionalTestingTool> getBrowserTools(final List<Test> tests) {
    final List<BrowserFunctionalTestingTool> browserTools = new ArrayList<BrowserFunctionalTestingTool>();
    for (final Test test : tests) {
      browserTools.addAll(getBrowserTools(test));
    }
    return browserTools;
  }
  
  /**
   * Retrieves the {@link ToolTest}s from a {@link Test}. If the Test is not
   * a ToolTest or TestSuite it cannot contain a Browser tool. If its a TestSuite, then the
   * Test's children tests are also checked.
   * 
   * @param test the Test to inspect to see if it and/or its children Tests contain
   *        {@link BrowserFunctionalTestingTool} instances.
   * @return a {@link List} of {@link ToolTest} instances which reference
   *         {@link BrowserFunctionalTestingTool}s for the specified {@link Test}
   */
  public static List<ToolTest> getBrowserTests(final Test test) {
    // A tool that is not a Branch, or has no ToolTest above it, is logged and skipped. The result
    // can therefore be shorter than the tool list.
    final List<ToolTest> browserTests = new ArrayList<ToolTest>();
    final List<BrowserFunctionalTestingTool> browserTools = getBrowserTools(test);
    for (final Iterator<BrowserFunctionalTestingTool> it = browserTools.iterator(); it.hasNext(); ) {
      final BrowserFunctionalTestingTool tool = it.next();
      ToolTest toolTest = null;
      if (tool instanceof Branch) {
        toolTest = (ToolTest) BranchUtil.getBranch((Branch) tool, ToolTest.class);
      }
      if (toolTest != null) {
        browserTests.add(toolTest);
      } else {
        AppLogger.firewall("Tool should have a parent ToolTest");
      }
    }
    return browserTests;
  }
  
  /**
   * Determines from a {@link TestSuite} and its children tests, if it is a Browser based test
   * TestSuite. A Browser based test must contain a {@link BrowserFunctionalTestingTool} used in
   * a {@link ToolTest}. Furthermore this method determines if that TestSuite is a root TestSuite
   * for a Browser based test, meaning that it is the root for the Browser based test, and no
   * further parent must be selected. An example usage is the recording wizard,
   * where recording must be performed at this suite, as opposed to one of its parents.
   * 
   * @param suite the TestSuite to determine if it is a Browser based test and if it 
   *        is the root TestSuite for the Browser based test.
   * @return true if the TestSuite is a Browser based test's root TestSuite, and false if it is
   *         not a browser test, or if it is one, but not the root TestSuite.
   */
  public static boolean isImmediateRootBrowserTestSuite(final TestSuite suite) {
    // suite must not be null, because getParentTestSuite() is called on it. The result starts true
    // if the suite has direct browser ToolTests or a child suite with only non-navigate browser
    // tools. It becomes false if any ancestor qualifies in the same way.
    boolean isImmediateRootBrowserTestSuite = isBrowserTestTestSuite(suite);
    isImmediateRootBrowserTestSuite |= isParentOfSuiteWithNoNavigateBrowserTests(suite);
    for (TestSuite parent = suite.getParentTestSuite(); (parent != null && isImmediateRootBrowserTestSuite);
         parent = parent.getParentTestSuite()) {
      // Each ancestor check walks that ancestor's own parents again, so the work grows with the
      // square of the depth. The loop ends at the top or at the first false.
      isImmediateRootBrowserTestSuite &= !(isImmediateRootBrowserTestSuite(parent));
    }
    return isImmediateRootBrowserTestSuite;    
  }

  /**
   * Walks a TestSuite's parents to determine if any of them contain a Browser test's root
   * TestSuite. If any of these are true, then all the ancestors up to and including that suite
   * must be displayed and selectable in the recording wizard dialogs.
   * 
   * @param ts the TestSuite to check if any of it's parents is within one of the ancestor TestSuite's
   *        that contain a Browser test's root testsuite, to further restrict the viewing and selection
   *        of parent TestSuite's in viewing of the correct hierarchy for the recording dialogs.
   * @return true if the TestSuites parents must be selectable and viewable, based on Browser based
   *         test recording.
   */
  public static boolean ancestorIsSelectable(final TestSuite ts) {
    if (ts == null) {
      return false;
    } else {
      // Short-circuits in order: this suite first, then the recursive walk up. A null parent ends
      // the recursion with false.
      if ((isBrowserTestTestSuite(ts)) || (isParentOfSuiteWithNoNavigateBrowserTests(ts)) || (ancestorIsSelectable(ts.getParentTestSuite()))) {
        return true;
      } 
    }
    return false;
  }

  /**
   * Determine whether the specified test contains any references to TestPathTool's.
   * 
   * @param test the test to be examined.
   * @return true if test or any of its children are TestPathTool's or ToolReference's to TestPathTool's
   */
  public static boolean containsOldPathTest(final Test test) {
    // Only getTests() children are searched, not set-ups or tear-downs. The loop stops at the
    // first match.
    boolean ret = false;
    if (test instanceof TestSuite) {
      final Vector<Test> tests = ((TestSuite) test).getTests();
      for (Iterator<Test> it = tests.iterator(); it.hasNext() && !ret;) {
        ret |= TestUtil.containsOldPathTest(it.next());
      }
    } else if (test instanceof ToolTest) {
      Tool tool = ((ToolTest)test).getTool();
      if (tool instanceof ToolReference) {
        // Only one level of ToolReference is unwrapped, so a reference to a reference does not
        // match.
        tool = ((ToolReference)tool).getTool();
      }
      ret = tool instanceof TestPathTool; 
    }
    return ret;
  }
  
  /**
   * Strip a test of the browser type test logic variable
   * 
   * @param test the test to strip the test logic variable from.
   * @see TestLogicVariable
   */
  public static void stripBrowserTypeTestLogicVariable(final Test test) {
    // Only the suite's own variables are touched, not its children's. Non-suite tests are left
    // unchanged.
    if (test instanceof TestSuite) {
      final Vector<TestLogicVariable> vars = ((TestSuite)test).getTestLogicVariables();
      for (final Iterator<TestLogicVariable> it = vars.iterator(); it.hasNext(); ) {
        final TestLogicVariable var = it.next();
        // Matching ignores case, so "browsertype" is removed as well.
        if (var.getName().equalsIgnoreCase("BrowserType")) {
          // Removes through the iterator so the Vector can change during the loop without
          // ConcurrentModificationException.
          it.remove();
        }
      }
    }
  }
  
  /**
   * Determine the first non-suite {@link Test} in a {@link Test}'s recursive child hierarchy.
   * If the Test is not a {@link TestSuite}, it is returned itself. Otherwise the suite's
   * {@link TestSuite#getSetUps()}, {@link TestSuite#getTests()} and {@link TestSuite#getTearDowns()}
   * are searched in that order, depth first.
   * 
   * @param theTest the Test to inspect.
   * @return the first non-suite Test of the hierarchy, or null if none were found.
   */
  public static Test attemptFindFirstTest(final Test theTest) {
    // A null input falls into the else branch and gives null. A suite whose subtree holds only
    // empty suites also gives null.
    Test foundTest = null;
    if (theTest instanceof TestSuite) {
      final TestSuite theSuite = (TestSuite) theTest;
      foundTest = TestUtil.attemptFindFirstTestChildren(theSuite.getSetUps());
      if (foundTest != null) {
        return foundTest;
      }
      foundTest = TestUtil.attemptFindFirstTestChildren(theSuite.getTests());
      if (foundTest != null) {
        return foundTest;
      }
      foundTest = TestUtil.attemptFindFirstTestChildren(theSuite.getTearDowns());
      if (foundTest != null) {
        return foundTest;
      }
    } else {
      foundTest = theTest;
    }
    return foundTest;
  }
  
  /**
   * A null list gives null. Children whose subtree holds no leaf test are skipped and the search
   * moves on.
   */
  private static Test attemptFindFirstTestChildren(final List<Test> tests) {
    if (tests != null) {
      Test childTest;
      for (final Iterator iterator = tests.iterator(); iterator.hasNext(); ) {
        childTest = (Test) iterator.next();
        final Test firstTestForChild = TestUtil.attemptFindFirstTest(childTest);
        if (firstTestForChild != null) {
          return firstTestForChild;
        }
      }
    }
    return null;
  }

  /**
   * Copy browser related information from browser tools in dataProvider to browser tools in dataAcceptor
   * 
   * @param dataAcceptor copy data into this test
   * @param dataProvider copy data from this test
   */  
  public static void updateBrowserToolsAfterRecording(final TestSuite dataAcceptor, final TestSuite dataProvider) {
    // Both lists come from getBrowserTools, so the i-th tools match by depth-first position.
    final List<BrowserFunctionalTestingTool> oldBrowserTools = TestUtil.getBrowserTools(dataProvider);
    final List<BrowserFunctionalTestingTool> newBrowserTools = TestUtil.getBrowserTools(dataAcceptor);
    
    /* data is only copied when the number of original browser tools is the same as the number of new
       browser tools, pairing them by position. */
    if (oldBrowserTools.size() == newBrowserTools.size()) {
      // If the counts differ, nothing is copied and no error is raised.
      for (int i = 0; i < oldBrowserTools.size(); i++) {
        final BrowserFunctionalTestingTool oldTool = oldBrowserTools.get(i);
        final BrowserFunctionalTestingTool newTool = newBrowserTools.get(i);
        newTool.copyRecordedData(oldTool);
      }
    }
  }

  /**
   * Create an iteration description from the optional passed parameters.
   * @param dataSourceDescription a description of the data source entry to display with/in the iteration name.
   * @param browserName a description of the browser type name to display with/in the iteration name.
   * @param testLogicDescription a description of the test logic to display with/in the iteration name.
   * @return a text description for the entire iteration, based on the specified parameters.
   */
  public static String createIterationDescription(final String dataSourceDescription, final String browserName, final String testLogicDescription) {
    // Parts without content are skipped and the rest are joined with "; ". For example, ("Row 2",
    // "B1", "L1") gives "Row 2; B1; L1" and ("Row 2", null, "L1") gives "Row 2; L1". If all three
    // parts are empty, the result is null.
    String ret = null;
    if (StringUtil.hasContent(dataSourceDescription)) {
      ret = dataSourceDescription;
    }
    if (StringUtil.hasContent(browserName)) {
      if (ret != null) {
        ret += "; ";
        ret += browserName;
      } else {
        ret = browserName;
      }
    }
    if (StringUtil.hasContent(testLogicDescription)) {
      if (ret != null) {
        ret += "; ";
        ret += testLogicDescription;
      } else {
        ret = testLogicDescription;
      }
    }
    return ret;
  }

  /**
   * Retrieves the browser name from the specified branches, checking for a BrowserNameProvider in
   * the specified Branch b instance's hierarchy.
   * @param b a Branch to recursively check, to see if a BrowserNameProvider exists in its hierarchy.
   * @param bc the BatchContext to provide if a matching BrowserNameProvider is found.
   * @return if a matching BrowserNameProvider is found, then the browser name
   *         provided will be returned, otherwise null will be returned.
   */
  public static String getBrowserName(final Branch b, final BatchContext bc) {
    String browserName = null;
    // The batch context is passed on unchanged to the first BrowserNameProvider found. With no
    // provider the result is null.
    final BrowserNameProvider provider = (BrowserNameProvider) BranchUtil.getBranch(b, BrowserNameProvider.class);
    if (provider != null) {
      browserName = provider.getBrowserName(bc);
    }
    return browserName;
  }

  /**
   * Flattens nested parameter sets depth first, keeping their order. Parameters of any other kind
   * are dropped. provider must not be null.
   */
  public static List<SingleIterableParameter> getSingleIterableParameters(final IterableParameterSet provider) {
    final List<SingleIterableParameter> ret = new ArrayList<SingleIterableParameter>();
    TestUtil.getSingleIterableParameters(provider, ret);
    return ret;
  }

  private static void getSingleIterableParameters(final IterableParameterSet set, final List<SingleIterableParameter> collection) {
    final List<IterableParameter> params = set.getIterableParameters(); 
    for (final IterableParameter param : params) {
      if (param instanceof SingleIterableParameter) {
        collection.add((SingleIterableParameter) param);
      } else if (param instanceof IterableParameterSet) {
        getSingleIterableParameters((IterableParameterSet) param, collection);
      }
    }
  }
  
  /**
   * Adds a output tool to the specified ToolTest instance.
   *
   * @param test the ToolTest instance to add the Tool as an output to.
   * @param outputTool the Tool to add as an output to the ToolTest instance.
   * @return true if the specified Tool instance was added as an output successfully to the testSuite,
   *         or if it already existed and was registered.
   */
  public static boolean addOutput(final Test test, final Tool outputTool) {
    // Only a ToolTest can take an output. Any other test gives false and nothing is added.
    boolean added = false;
    if (test instanceof ToolTest) {
      final Tool tool = ((ToolTest) test).getTool();
      added = ToolUtil.addOutput(tool, outputTool);
    }
    return added;
  }
  
}
