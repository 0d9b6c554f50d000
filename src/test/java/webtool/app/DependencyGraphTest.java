/*
 * JUnit test that builds a PackageDependencyGraph and checks path search between two package
 * vertices in both directions. setUp gives each test a fresh graph and tearDown drops it.
 */
package webtool.app;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DependencyGraphTest extends TestCase {

   public DependencyGraphTest(String name) {
      super(name);
   }

   protected PackageDependencyGraph graph;

   public void setUp() throws Exception {
      super.setUp();
      graph = new PackageDependencyGraph();
   }

   public void tearDown() throws Exception {
      graph = null;
      super.tearDown();
   }

   public void testGraph() throws DependencyException, 
                                  FileNotFoundException,
                                  IOException {
      // The test fails early when the build root cannot be found.
      File bldRoot = FileUtil.findBLDROOT();
      assertTrue(bldRoot != null);

      PackageVertex begin = 
         PackageDependencyGraph.createPackageVertex("webtool.app");
      PackageVertex end = 
         PackageDependencyGraph.createPackageVertex("webtool.editor");

      Vector forwardVec, reverseVec;
      // Both searches use the same endpoints and a limit of 3; the test requires at least one
      // forward path and the same number of paths from the reverse search.
      forwardVec = graph.findAllPaths(begin, end, 3);
      reverseVec = graph.findAllReversePaths(begin, end, 3);

      assertTrue(forwardVec.size() != 0 && 
                 forwardVec.size() == reverseVec.size());
   }

   public static Test suite() {
      return new TestSuite(DependencyGraphTest.class);
   }

   public static void main(String[] args) {
      start(DependencyGraphTest.class, args);
   }
}// End class DependencyGraphTest
