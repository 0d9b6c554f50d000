package melririx.api;

import com.ellelia.api.UserMethodException;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.io.FileWriter;

import webtool.app.TestApp;
import webtool.project.WebProject;

/**
 * Uses the public script API on a running application.
 */
public class MelriRixUtilTest extends TestCase {

    private static final String NL_INSTALL_ROOT = "install.root";

    private TestApp app;

    public MelriRixUtilTest(String name) {
        super(name);
    }

    protected void tearDown() throws Exception {
        if (app != null) {
            app.exit();
            app = null;
        }
        super.tearDown();
    }

    /** The text of a result window is read by its title and cleared. */
    public void testResultWindowText() throws Exception {
        app = TestApp.setUp(this);
        app.report("test", "first message", null, -1, "");
        assertTrue(MelriRixUtil.getResultWindowText("test").indexOf("first message") >= 0);
        MelriRixUtil.clearResultWindow("test");
        assertEquals("", MelriRixUtil.getResultWindowText("test"));
        assertNull(MelriRixUtil.getResultWindowText("no such window"));
    }

    /**
     * A script function set as the handler of a switch, by a script that -do runs, gets the
     * arguments that follow that switch later on the same command line.
     */
    public void testScriptArgumentHandler() throws Exception {
        File root = File.createTempFile("api", "");
        root.delete();
        File build = new File(root, "build");
        build.mkdirs();
        FileWriter writer = new FileWriter(new File(build, "handlers.js"));
        writer.write("function setup() {\n"
                     + "  Packages.melririx.api.MelriRixUtil.setArgumentHandler('-mark', function(args) {\n"
                     + "    java.lang.System.setProperty('api.mark', args[0]);\n"
                     + "    return 1;\n"
                     + "  });\n"
                     + "}\n");
        writer.close();
        String oldRoot = System.getProperty(NL_INSTALL_ROOT);
        System.setProperty(NL_INSTALL_ROOT, root.getPath());
        try {
            app = TestApp.setUp(this, new String[] {"-do", "execjavascript handlers.setup()",
                                                    "-mark", "seen"});
        } finally {
            if (oldRoot == null) {
                System.clearProperty(NL_INSTALL_ROOT);
            } else {
                System.setProperty(NL_INSTALL_ROOT, oldRoot);
            }
            FileUtil.delete(root);
        }
        assertEquals("seen", System.clearProperty("api.mark"));
        assertEquals(0, app.getMessages().size());
    }

    /**
     * Site passwords go into the open project and are removed again; one for a resource that is
     * no URL is refused.
     */
    public void testSitePasswords() throws Exception {
        app = TestApp.setUp(this);
        WebProject project = new WebProject();
        app.setActiveProject(project);
        MelriRixUtil.addSitePassword("Staff", "ann", "secret", "http://127.0.0.1/staff/", false);
        assertEquals(1, project.getPasswords().size());
        assertEquals("Staff", project.getPasswords().get(0).getRealm());
        try {
            MelriRixUtil.addSitePassword("Staff", "ann", "secret", "no url", false);
            fail("a password for no URL was added");
        } catch (UserMethodException e) {
            assertEquals(1, project.getPasswords().size());
        }
        MelriRixUtil.removeSitePasswords();
        assertNull(project.getPasswords());
    }
}
