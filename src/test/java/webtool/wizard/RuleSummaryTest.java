/*
 * Unit tests that round-trip an HTML enforcer through its externalized form. An enforcer with one
 * rule file under one branch directory is written to a temporary file and read back into a fresh
 * enforcer under another branch. The test then checks that the rule's location now resolves
 * relative to the new branch. setUp starts a test application with report generation, and tearDown
 * shuts it down after each test.
 */
package webtool.wizard;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.Trunk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.wizard.html.HTMLEnforcer;

import wizard.rule.RuleFile;

public class RuleSummaryTest extends TestCase {

    /**
     * Created anew in setUp and exited in tearDown for each test method.
     */
    TestApp app;

    public RuleSummaryTest(String name) {
        super(name);
    }

    /**
     * Overrides parent's method to set up for unit test.
     *
     * @throws Exception
     */
    protected void setUp() throws Exception {
        super.setUp();
        // Command-line arguments the test application is started with.
        String[] args = new String[] { "-genreport" };

        app = TestApp.setUp(this, args);
    }

    /**
     * Overrides parent's method to cleanup.
     *
     * @throws Exception
     */
    protected void tearDown() throws Exception {
        // The app is exited after the parent cleanup and then dropped, so every test begins with a
        // fresh instance.
        super.tearDown();
        app.exit();
        app = null;
    }

    public void test59598() throws Exception {
        String ruleFile = App.getInstallRoot() + "temp1" +
                                      File.separator + "virtualRule.rule";
        // Scratch file that holds the serialized enforcer; the finally block deletes it even when
        // an assertion fails.
        File tempFile = new File(App.getInstallRoot() + "temp");

        // The two branches differ only in their middle directory, so the rule's path is only
        // correct if it is rebuilt relative to the branch that reads it.
        String oldBranch = App.getInstallRoot() + "temp2" + File.separator + "test";
        String newBranch = App.getInstallRoot() + "temp3" + File.separator + "test";

        DefaultEngine engine = new DefaultEngine(new WizardPlugIn(),
                                "HTML", "webtool.wizard.html.HTMLEnforcer", null);

        try {
            GenericEnforcer oldEnforcer = new HTMLEnforcer(engine, new RuleEnforcer());

            // The parent branch must be set before the rule is added, since the rule's location is
            // taken relative to it.
            oldEnforcer.setParentBranch(new Trunk(new BaseFile(oldBranch), null));
            oldEnforcer.addRuleObject(new BaseFile(ruleFile));

            // Closing in finally keeps the file handle from staying open if writeExternal throws,
            // which would stop the later delete.
            SerializationOutput output = new ObjectSerializationOutputStream(new FileOutputStream(tempFile));
            try {
                oldEnforcer.writeExternal(output);
            } finally {
                output.close();
            }

            // The new branch is set before readExternal, so the stored relative rule locations
            // resolve under temp3 instead of temp2.
            GenericEnforcer newEnforcer = new HTMLEnforcer(engine, new RuleEnforcer());
            newEnforcer.setParentBranch(new Trunk(new BaseFile(newBranch), null));

            SerializationInput input = new ObjectSerializationInputStream(new FileInputStream(tempFile));
            try {
                newEnforcer.readExternal(input);
            } finally {
                input.close();
            }

            Iterator it = newEnforcer.ruleObjectIterator();
            // Cutting the last separator from newBranch leaves the install root plus temp3, so the
            // rule path must lie under the new branch's parent.
            assertTrue("Enforcer was not reconstructed properly", it.hasNext());
            assertTrue("Must retain rule locations' relative path info",
                     ((RuleFile)it.next()).getFile().getAbsolutePath().startsWith(
                                 newBranch.substring(0, newBranch.lastIndexOf(File.separator))));
        }finally {
            // Removes the scratch file whether the round trip passed or failed.
            FileUtil.delete(tempFile);  // cleanup
        }
    }

    /**
     * Collects every public test method of this class for JUnit runners.
     */
    public static Test suite() {
        return new TestSuite(RuleSummaryTest.class);
    }

    public static void main(String argv[]) {
        // Lets the tests run standalone through the shared TestCase launcher.
        start(RuleSummaryTest.class, argv);
    }
}
