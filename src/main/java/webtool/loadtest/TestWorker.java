package webtool.loadtest;

import webtool.test.Test;

/**
 * This is the interface specification for the worker class which will
 * work on each test.
 */
interface TestWorker {

  /**
   * Called once for each ToolTest that ToolTestVisitor finds, in suite order.
   */
  public void workOn(Test test);
}
