/*
 * Tests that dependency matching on a sample Java source finds the expected webtool subpackages.
 */
package webtool.app;

import com.ellelia.test.TestCase;

import java.io.File;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.util.WebtoolCommonUtil;

/**
 * Used to test the functionality of the class PackageVertex.
 */
public class PackageVertexTest extends TestCase
{
   private static boolean           verbose = false;

   //Strings
   private static final String      NL_JAVA_TEST = "java.test";

   public PackageVertexTest(String name)
   {
      super(name);
   }

   public static Test suite()
   {
      return new TestSuite(PackageVertexTest.class);
   }

   public void testAddActualDependenciesFromContents()
      throws Exception
   {
      Vector dependencies = new Vector();
      File   file = getFile(NL_JAVA_TEST);
      String content = WebtoolCommonUtil.getContents(file);
      // With directCheck true, no package directory is scanned, so the file passed as the root is
      // never walked as a tree.
      PackageVertex vertex = new PackageVertex("app", file, "webtool");
      vertex.addActualDependenciesFromContents(dependencies, content, true);
      // Vector.toString lists each vertex by package name, in the order the matches appear in the
      // source.
      assertEquals("[webtool.errview, webtool.site]", dependencies.toString());
   }

   public static void main(String[] args)
   {
      verbose = true;
      start(PackageVertexTest.class, args);
   }
}
