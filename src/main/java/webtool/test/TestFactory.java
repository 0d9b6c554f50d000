/*
 * Creates a new Test belonging to the given parent suite.
 */
package webtool.test;

public interface TestFactory {

  public Test createTest(TestSuite parent);
}
