/*
 * Walks a suite depth-first and hands each ToolTest to the worker in suite order; nested suites
 * are descended into and other tests are ignored.
 */
package webtool.loadtest;

import webtool.test.Test;
import webtool.test.TestSuite;
import webtool.test.ToolTest;

/**
 * Helper class to traverse the test tree.
 */
class ToolTestVisitor {

  public void visit(TestSuite suite, TestWorker worker) {
    for (Test test : suite.getTests()) {
      if (test instanceof ToolTest) {
        worker.workOn(test);
      } else if (test instanceof TestSuite) {
        visit((TestSuite) test, worker);
      }
    }
  }
}
