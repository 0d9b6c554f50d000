/*
 * Applies a worker to a suite and then, depth first, to every nested suite under it.
 */
package webtool.loadtest;

import webtool.test.Test;
import webtool.test.TestSuite;

class SuiteVisitor {
  public void visit(TestSuite suite, TestWorker worker) {
    worker.workOn(suite);
    for (Test test : suite.getTests()) {
      if (test instanceof TestSuite) {
        visit((TestSuite)test, worker);
      }
    }
  }

}
