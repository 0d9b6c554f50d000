/*
 * Flattens a suite tree into a list once, at construction, and then serves that list like an
 * iterator, so later changes to the suite are not seen.
 */
package webtool.test;

import java.util.Iterator;
import java.util.Vector;

/**
 * <code>TestSuite</code> may contain <code>ToolTest</code> and <code>TestSuite</code>.
 * <code>SequentialTestIterator</code> returns the enabled <code>ToolTest</code>s in a sequential way.
 */

public class SequentialTestIterator {

  private Iterator iterator;

  public SequentialTestIterator(TestSuite testSuite) {
    Vector v = new Vector();
    // A null suite gives an iterator with no elements.
    if (testSuite != null) {
      addTest(testSuite, v);
    }
    iterator = v.iterator();
  }

  /**
   * Walks depth first in stored order; nested suites are always descended, disabled ToolTests are
   * dropped and any other kind of Test is ignored.
   */
  private void addTest(TestSuite testSuite, Vector v) {
    Vector tests = testSuite.getTests();
    if(tests != null){
      for (Iterator it = tests.iterator(); it.hasNext();) {
        Test test = (Test) it.next();
        if (test instanceof ToolTest) {
          if (((ToolTest) test).isEnabled())
            v.add(test);
        } else if (test instanceof TestSuite) {
          addTest((TestSuite) test, v);
        }
      }
    }
  }

  public boolean hasNext() {
    return iterator.hasNext();
  }

  /**
   * Past the end this throws NoSuchElementException, as the Vector's iterator does.
   */
  public Object next() {
    return iterator.next();
  }
}
