/*
 * JUnit tests for the two parsers of DependencyChecker: one collects package names from the text
 * of a package HTML file, the other collects webtool references from a Python file. Each test
 * loads a fixture through getFile and compares the resulting Vector's toString against an exact
 * string, so both order and content must match.
 */
package webtool.app;

import com.ellelia.test.TestCase;

import java.io.File;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.util.WebtoolCommonUtil;

public class DependencyCheckerTest extends TestCase {

   public DependencyCheckerTest(String name) {
      super(name);
   }

   private static final String NL_PACKAGE_HTML_TEST   = "testPackage.html",
                               NL_PYTHON_FILE         = "reporting.py";

   public void testAddPackagesFromPackageHTMLFile() throws Exception {
      DependencyChecker testChecker = new DependencyChecker();
      Vector packages = new Vector();
      File packageHTMLFile = getFile(NL_PACKAGE_HTML_TEST);
      String contents = WebtoolCommonUtil.getContents(packageHTMLFile);
      // The checker's current package is set before parsing; the expected list does not contain
      // webtool.app.
      testChecker.setPackage("webtool.app");
      testChecker.addPackagesFromPackageHTMLFile(contents, packages);

      // The expected list holds the webtool packages in alphabetical order, followed by three jar
      // names.
      assertEquals("[webtool.browser, webtool.ecmascript, webtool.editor, "
                 +  "webtool.errview, webtool.file, webtool.gui, "
                 +  "webtool.help, webtool.linktool, webtool.loadtest, "
                 +  "webtool.locale, webtool.mime, webtool.monkey, "
                 +  "webtool.packet, webtool.path, webtool.project, "
                 +  "webtool.rcs, webtool.report, webtool.rulewizard, "
                 +  "webtool.scripting, webtool.site, webtool.spelltool, "
                 +  "webtool.suppress, webtool.sync, webtool.tfm, "
                 +  "webtool.tool, webtool.util, webtool.xml, "
                 +  "excel.jar, junit.jar, mail.jar]", packages.toString());
   }

   public void testAddReferencesFromPythonFile() throws Exception {
      DependencyChecker testChecker = new DependencyChecker();
      Vector dependencies = new Vector();
      File pythonFile = getFile(NL_PYTHON_FILE);
      // Unlike the HTML test, this parser is given the File itself instead of its contents.
      testChecker.addReferencesFromPythonFile(pythonFile, dependencies);

      assertEquals("[webtool.errview, webtool.ibm, webtool.site, "
                 + "webtool.wizard]",
                   dependencies.toString());
   }

   public static Test suite() {
      return new TestSuite(DependencyCheckerTest.class);
   }

   /**
    * Runs this suite through the base class's start helper.
    */
   public static void main(String[] args) {
      start(DependencyCheckerTest.class, args);
   }
}
