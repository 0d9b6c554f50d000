/*
 * JUnit test that walks the program's classes with a ClassVisitor. It fails as soon as visiting a
 * class leaves more threads active than existed when the test began, which catches static
 * initializers that start threads. It also requires more than 9000 classes to be visited.
 */
package webtool.test;

import com.ellelia.file.ClassVisitor;
import com.ellelia.test.TestCase;

import java.io.IOException;

import junit.textui.TestRunner;

public class TestGeneral extends TestCase {

  /**
   * Standard JUnit constructor
   */
  public TestGeneral(String name) {
    super(name);
  }

  @Override
  protected void setUp() {
  }

  @Override
  protected void tearDown() {
  }

  public void testStaticInitializers() throws IOException {
    // The baseline thread count is taken once, before any class is visited.
    final int threads = Thread.activeCount();
    ClassVisitor visitor = new ClassVisitor() {
      @Override
      public void visit(Class theClass) {
        classVisitCounter++;
        if (Thread.activeCount() > threads) {
          fail("Extra threads created by " + theClass.getName());
        }
      }
    };

    visitor.visit();

    assertTrue("visited " + visitor.numClassesVisited() + " classes; expected at least 9000", visitor.numClassesVisited() > 9000);
  }

  public static junit.framework.Test suite() {
    return new junit.framework.TestSuite(TestGeneral.class);
  }

  public static void main(String[] args) {
    TestRunner.run(suite());
  }
}
