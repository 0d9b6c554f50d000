package webtool.loadtest;

import webtool.test.Test;

/**
 * Wrapper class to allow access to the test's concurrency mode.
 */
class TestWrapper {

  Test test;
  /**
   * Starts at 0 unless given; TestVisitor also resets it to 0.
   */
  int concurrencyMode;

  TestWrapper(Test t) {
    test = t;

    concurrencyMode = 0;
  }

  TestWrapper(Test t, int mode) {
    test = t;
    concurrencyMode = mode;
  }
}
