package com.ellelia.test;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.util.Trunk;

import java.io.File;
import java.util.Vector;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

/** The base of the JUnit 3 tests: test data files, the install root, firewalls and time limits. */
public class TestCase extends junit.framework.TestCase {

    private static final String NL_INSTALL_ROOT = "install.root";

    public TestCase(String name) {
        super(name);
    }

    /** Runs the tests of the class, or only the test methods named in args. */
    public static void start(Class testClass, String[] args) {
        TestSuite suite;
        if (args == null || args.length == 0) {
            suite = new TestSuite(testClass);
        } else {
            suite = new TestSuite(testClass.getName());
            for (int i = 0; i < args.length; i++) {
                suite.addTest(TestSuite.createTest(testClass, args[i]));
            }
        }
        TestRunner.run(suite);
    }

    /**
     * The file of that name among the test data, which lie beside the test class or in its package
     * under the build root. A file named _Class_method_name there is the one of this test method
     * alone and is taken first, then a file in the folder named after the test method beside the
     * class (for tests with several files of their own), then the file of the plain name.
     */
    public File getFile(String name) {
        File classDir = FileUtil.findClassFile(getClass()).getParentFile();
        Vector dirs = new Vector();
        dirs.addElement(classDir);
        String className = getClass().getName();
        int dot = className.lastIndexOf('.');
        File root = FileUtil.findBLDROOT();
        if (root != null) {
            dirs.addElement(new File(root, className.substring(0, dot + 1).replace('.', File.separatorChar)));
        }
        if (getName() != null) {
            String own = "_" + className.substring(dot + 1) + "_" + getName() + "_" + name;
            for (int i = 0; i < dirs.size(); i++) {
                File f = new File((File)dirs.elementAt(i), own);
                if (f.exists()) {
                    return f;
                }
            }
        }
        File methodDir = getName() == null ? null : new File(new File(classDir, getName()), name);
        if (methodDir != null && methodDir.exists()) {
            return methodDir;
        }
        for (int i = 0; i < dirs.size(); i++) {
            File f = new File((File)dirs.elementAt(i), name);
            if (f.exists()) {
                return f;
            }
        }
        return new File(classDir, name);
    }

    public File getTestFile(String name) {
        return getFile(name);
    }

    /** A root branch whose file is the test's class file, so that relative paths resolve among the test data. */
    public Trunk getTrunk() {
        return new Trunk(new BaseFile(FileUtil.findClassFile(getClass())), this);
    }

    /** The directory the application under test runs in: the install.root property, else the working directory. */
    public File getInstallRoot() {
        String root = System.getProperty(NL_INSTALL_ROOT);
        File dir = root == null ? null : new File(root);
        if (dir == null || !dir.isDirectory()) {
            dir = new File(System.getProperty("user.dir"));
        }
        return dir.isDirectory() ? dir : null;
    }

    /** Whether the test needs the SOAP edition of the application. */
    public boolean needsSOAP() {
        return false;
    }

    /** A firewall raised during the test fails it. */
    public void firewall(String msg) {
        fail(msg);
    }

    /** Whether an exception logged during the test is expected; none is. */
    public boolean ignoreThisException(Throwable t) {
        return false;
    }

    /** Runs r and fails when it takes longer than millis; what r throws is thrown again here. */
    public void runWithTimeout(final Runnable r, int millis) throws Exception {
        final Throwable[] thrown = new Throwable[1];
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Throwable e) {
                    thrown[0] = e;
                }
            }
        }, getName());
        t.setDaemon(true);
        t.start();
        t.join(millis);
        if (t.isAlive()) {
            t.interrupt();
            fail(getName() + ": no result within " + millis + " ms");
        }
        if (thrown[0] instanceof Error) {
            throw (Error) thrown[0];
        }
        if (thrown[0] instanceof Exception) {
            throw (Exception) thrown[0];
        }
    }
}
