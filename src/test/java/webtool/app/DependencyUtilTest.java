/*
 * Tests DependencyUtil's jar-name extraction, its class-file dependency scan and its
 * wildcard-import source scan. The first three tests use the fixture files "class.test" and
 * "java.test", loaded through getFile. The last test builds a throwaway build root on disk, points
 * BLDROOT at it, and restores the property and deletes the tree afterwards.
 */
package webtool.app;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.util.WebtoolCommonUtil;

public class DependencyUtilTest extends TestCase {

    private static boolean verbose = false;

    private static final String NL_CLASS_TEST = "class.test"; //$NON-NLS-1$

    private static final String NL_JAVA_TEST = "java.test"; //$NON-NLS-1$

    public DependencyUtilTest(String name) {
        super(name);
    }

    public void testGetJarFromResource() throws Exception {

        // Simple JAR file
        String arg = "foo.jar"; //$NON-NLS-1$
        String expected = "foo.jar"; //$NON-NLS-1$
        String s = DependencyUtil.getJarFromResource(arg);
        assertEquals(expected, s);

        // full classpath on Unix - single path
        arg = "/home/bar/foo.jar"; //$NON-NLS-1$
        expected = "foo.jar"; //$NON-NLS-1$
        s = DependencyUtil.getJarFromResource(arg);
        assertEquals(expected, s);

        // full classpath on Unix - multiple path
        arg = "/home/bar/no.jar:/home/bar/foo.jar"; //$NON-NLS-1$
        // find returns the earliest match, and ':' and '/' are not in the pattern's character set,
        // so the first jar on the path wins.
        expected = "no.jar"; //$NON-NLS-1$
        s = DependencyUtil.getJarFromResource(arg);
        assertEquals(expected, s);

        // name containing hyphens
        arg = "wsi-test-tools.jar"; //$NON-NLS-1$
        expected = "wsi-test-tools.jar"; //$NON-NLS-1$
        s = DependencyUtil.getJarFromResource(arg);
        assertEquals(expected, s);

        // jar only
        arg = "Rtest.jar"; //$NON-NLS-1$
        expected = "Rtest.jar"; //$NON-NLS-1$
        s = DependencyUtil.getJarFromResource(arg);
        assertEquals(expected, s);

        // preceding or following characters are tolerated and
        // discarded.
        arg = "//wsdl4j.jar//"; //$NON-NLS-1$
        expected = "wsdl4j.jar"; //$NON-NLS-1$
        s = DependencyUtil.getJarFromResource(arg);
        assertEquals(expected, s);

        // Backslashes are neither word characters nor hyphens, so they bound the match on both
        // sides.
        arg = "\\bcprov-jdk14-119.jar\\"; //$NON-NLS-1$
        expected = "bcprov-jdk14-119.jar"; //$NON-NLS-1$
        s = DependencyUtil.getJarFromResource(arg);
        assertEquals(expected, s);

        arg = "-abc.jar\\"; //$NON-NLS-1$
        // A hyphen may start the match, so the leading '-' stays part of the name.
        expected = "-abc.jar"; //$NON-NLS-1$
        s = DependencyUtil.getJarFromResource(arg);
        assertEquals(expected, s);
    }

    public void testAddDependenciesFromContents() throws Exception {
        Vector v = new Vector();
        File classTestFile = getFile(NL_CLASS_TEST);
        String content = WebtoolCommonUtil.getContents(classTestFile);
        DependencyUtil.addDependenciesFromContents(v, content);
        Vector expected = new Vector(Arrays.asList(new String[] {
                "xml-apis.jar", //$NON-NLS-1$
                "xercesImpl.jar", //$NON-NLS-1$
                "com.ellelia.xml", //$NON-NLS-1$
                "com.ellelia.util", //$NON-NLS-1$
                "com.ellelia.app", //$NON-NLS-1$
                "com.ellelia.file", //$NON-NLS-1$
                "com.ellelia.net", }));//$NON-NLS-1$
        // This only checks that each found entry is among the expected ones; a missing expected
        // entry, or an empty result, still passes.
        for (int i = 0; i < v.size(); i++) {
            boolean contains = expected.contains(v.get(i));
            assertTrue(contains);
        }
    }

    public void testAddDirectSourceDependencies() throws Exception {
        Vector v = new Vector();
        File javaTestFile = getFile(NL_JAVA_TEST);
        String fileContents = JavaFileUtil.removeCommentsAndStrings(javaTestFile);
        DependencyUtil.addDirectSourceDependencies(v, fileContents);
        // Vector.toString gives this form, with entries in order of first occurrence in the file
        // and repeats dropped.
        String expected = "[com.ellelia.app, com.ellelia.file, com.ellelia.net]"; //$NON-NLS-1$
        assertEquals(expected, v.toString());
    }

    /** In a build root that also holds target/classes, the sources are still read from the root. */
    public void testGetDirectSourceDependenciesBesideClassFolder() throws Exception {
        // createTempFile reserves a unique name; deleting the file frees that path for use as a
        // directory.
        File root = File.createTempFile("bld", ""); //$NON-NLS-1$
        root.delete();
        File pkg = new File(root, "webtool/sample"); //$NON-NLS-1$
        pkg.mkdirs();
        // A target/classes folder makes the runtime lookup folder differ from the root, while
        // getDirectSourceDependencies calls findBLDROOT itself and reads sources from the root.
        new File(root, "target/classes").mkdirs(); //$NON-NLS-1$
        FileUtil.copy(getFile(NL_JAVA_TEST), new File(pkg, "Sample.java")); //$NON-NLS-1$
        // The old value is kept so the finally block can restore or clear it.
        String old = System.setProperty("BLDROOT", root.getPath()); //$NON-NLS-1$
        try {
            // Results are cached per package name in a static map, so this test uses a package
            // name no other test queries.
            assertEquals("[com.ellelia.app, com.ellelia.file, com.ellelia.net]", //$NON-NLS-1$
                    DependencyUtil.getDirectSourceDependencies("webtool.sample").toString()); //$NON-NLS-1$
        } finally {
            if (old == null) {
                System.clearProperty("BLDROOT"); //$NON-NLS-1$
            } else {
                System.setProperty("BLDROOT", old); //$NON-NLS-1$
            }
            FileUtil.delete(root);
        }
    }

    /**
     * JUnit's TestSuite gathers every public test method of this class by reflection.
     */
    public static Test suite() {
        return new TestSuite(DependencyUtilTest.class);
    }

    public static void main(String[] args) {
        verbose = true;
        start(DependencyUtilTest.class, args);
    }
}
