/*
 * Hands out a VU's tests round-robin from a queue that is filled once, lazily, from the suite. An
 * empty suite yields null, and tests added to the suite after the first call never join the queue.
 */
package webtool.loadtest;

import java.util.Vector;

import webtool.test.Test;
import webtool.test.TestSuite;

/**
 * Manages tests for a VU.
 */
public class VuTestManager {

  private TestSuite suite;
  private final Vector testQueue = new Vector();
  private final Object lock = new Object();
  private boolean initialized = false;

  public VuTestManager(TestSuite suite) {
    this.suite = suite;
  }

  public Test getTest() {
    Object test = null;
    if (suite.getTests().size() > 0) {
      if (!initialized) {
        synchronized (lock) {
          if (!initialized) {
            // Double-checked under lock, so concurrent first callers copy the suite's tests only
            // once.
            testQueue.addAll(suite.getTests());
            initialized = true;
          }
        }
      }
      // round-robin: take the head and put it back at the end
      synchronized (lock) {
        // Example: with queue [A,B,C], calls return A, B, C, then A again.
        test = testQueue.remove(0);
        testQueue.add(test);
      }
    }

    return (Test) test;
  }
}
