/*
 * JUnit tests that check package dependency rules for the webtool packages under the build root.
 * testDependencies runs a DependencyChecker on each subdirectory as package webtool.<name>. The
 * other tests load an application config file into an ApplicationDependencyChecker and check each
 * package it lists, then the config file itself. Violations are printed as they are found and
 * appended to one message, with a single assertion at the end, so every violation appears in one
 * failure. Tests that register an ignorable dependency clear it in a finally block so it does not
 * carry into other tests.
 */
package webtool.app;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

public class WebtoolDependencyTest extends TestCase {

    /**
     * Create a new WebtoolDependencyTest
     * 
     * @param name  name of the test
     */
    public WebtoolDependencyTest(String name) {
        super(name);
    }

    /**
     * Sets up a testcase.
     *
     */
    public void setUp() {
    }

    /**
     * Tears down a testcase.
     *
     */
    public void tearDown() {
    }

    public void testDependencies() throws DependencyException, java.io.FileNotFoundException, java.io.IOException {
        File bldroot = FileUtil.findBLDROOT();
        // The build root must be found before any directory is scanned.
        assertTrue(bldroot != null);
        
        DependencyChecker checker = new DependencyChecker();
        checker.setIgnoreComParasoft(true);
        
        File webtoolDir = new File(bldroot, "webtool");
        File[] subDirs = webtoolDir.listFiles();
        
        Vector violations = null;
        StringBuffer failureMessage = new StringBuffer("Test failed due to dependency violations\n");
        boolean foundViolations = false;
        
        String subDir = null;
        
        // Plain files are skipped; each subdirectory, for example app, is checked as package
        // webtool.app.
        for (int i = 0; i < subDirs.length; i++) {
            if (subDirs[i].isDirectory()) {
                subDir = subDirs[i].getName();
                violations = checker.check("webtool." + subDir);
                if (violations.size() != 0) {
                    foundViolations = true;
                    String violationsString = getViolationsString("webtool." + subDir, violations);
                    System.out.println(violationsString);
                    failureMessage.append(violationsString);
                }
            }
        } 
        
        // Asserting once after the loop lets every package be checked even after the first
        // violation is found.
        assertFalse(failureMessage.toString(), foundViolations);
    }
    
    public void testRuleWizardDependencies() throws DependencyException, java.io.FileNotFoundException, java.io.IOException {
        try {
            // Exempts webtool.messaging's dependency on soaptest.api for this check only; the
            // finally block clears it even when the check fails.
            DependencyUtil.addIgnorableDependencies("webtool.messaging", new String[] {"soaptest.api"});
            checkApplicationDependencies("RuleWizard.xml");
        } finally {
            DependencyUtil.clearIgnorableDependencies();
        }
    }
    
    public void testSOAPtestDependencies() throws DependencyException, java.io.FileNotFoundException, java.io.IOException {
        checkApplicationDependencies("SOAPtest.xml");
    }
    
    public void testMelriRixDependencies() throws DependencyException, java.io.FileNotFoundException, java.io.IOException {
        checkApplicationDependencies("MelriRix.xml");
    }
    
    public void testJTestDependencies() throws DependencyException, java.io.FileNotFoundException, java.io.IOException {
        try {
            DependencyUtil.addIgnorableDependencies("webtool.messaging", new String[] {"soaptest.api"});
            checkApplicationDependencies("JTestRuleWizard.xml");
        } finally {
            DependencyUtil.clearIgnorableDependencies();
        }
    }
    
    public void testComParasoftCoreDependencies() throws DependencyException, java.io.FileNotFoundException, java.io.IOException {
        checkApplicationDependencies("com-parasoft-core.xml");
    }
    
    public void testWebtoolCoreDependencies() throws DependencyException, java.io.FileNotFoundException, java.io.IOException {
        try {
            DependencyUtil.addIgnorableDependencies("webtool.messaging", new String[] {"soaptest.api"});
            checkApplicationDependencies("webtool-core.xml");
        } finally {
            DependencyUtil.clearIgnorableDependencies();
        }
    }
    
    public void checkApplicationDependencies(String configFile) throws DependencyException, java.io.FileNotFoundException, java.io.IOException {
        File bldroot = FileUtil.findBLDROOT();
        assertTrue(bldroot != null);
        
        // The config file supplies the packages to check, and it must list at least one.
        ApplicationDependencyChecker checker = new ApplicationDependencyChecker(configFile);
        Vector packages = checker.getAllowableDependencies();
        assertTrue(packages.size() != 0);
        
        Vector violations = null;
        StringBuffer failureMessage = new StringBuffer("Test failed due to dependency violations\n");
        Iterator iter = packages.iterator();
        String packageName = null;
        boolean foundViolations = false;
        while(iter.hasNext()) {
            packageName = (String) iter.next();
            violations = checker.check(packageName);
            if (violations.size() != 0) {
                foundViolations = true;
                String violationsString = getViolationsString(configFile + "(package = " + packageName + ")", violations);
                System.out.println(violationsString);
                failureMessage.append(violationsString);
            }
        }
        
        // The config file itself is checked after its packages, and its violations join the same
        // failure message.
        violations = checker.checkConfigFile();
        if (violations.size() != 0) {
            foundViolations = true;
            String violationsString = getViolationsString(configFile, violations);
            System.out.println(violationsString);
            failureMessage.append(violationsString);
        }
        
        assertFalse(failureMessage.toString(), foundViolations);
    }
    
    /**
     * Writes a header only when there are violations, so an empty vector gives an empty string;
     * two violations for webtool.app give the header followed by two "package or jar file:" lines.
     */
    public String getViolationsString(String violator, Vector violations) {
        StringBuffer buff = new StringBuffer();
        if (violations.size() > 0) {
            buff.append("Dependencies not properly specified for " + violator + ":\n");
        }
        Iterator iter = violations.iterator();
        while (iter.hasNext()) {
            buff.append("package or jar file: " + iter.next() + "\n");
        }
        return buff.toString();
    }
    
    /**
     * Lets JUnit runners collect every test method of this class.
     */
    public static Test suite() {
        return new TestSuite(WebtoolDependencyTest.class);
    }

    /**
     * Runs the tests through the start method of the base TestCase.
     */
    public static void main(String[] args) {
        start(WebtoolDependencyTest.class, args);
    }
}
