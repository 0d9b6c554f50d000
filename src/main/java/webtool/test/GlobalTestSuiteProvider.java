package webtool.test;

import com.ellelia.ptest.application.api.resource.IAppProject;

/**
 * Supplies the global test suite and loads a project into it.
 */
public
interface
GlobalTestSuiteProvider {
 /**
  * Loads the project into the given global test suite.
  * @param global TestSuite
  * @param project IAppProject
  */
 public void loadProject(TestSuite global, IAppProject project);

 /**
  * Gets the global test suite for the given suite.
  * @return the global test suite.
  */
 public TestSuite getGlobalTestSuite(TestSuite suite);

}
