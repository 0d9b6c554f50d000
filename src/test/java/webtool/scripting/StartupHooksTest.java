/*
 * Writes one Jython and one JavaScript script into a startup folder under a temporary install
 * root, loads the scripting extensions while the install.root system property points there, and
 * then opens an empty saved project. Each script registers a function on the OpenProject hook that
 * appends its language tag to the shared static calls list. The list's contents after the project
 * opens therefore show that both hooks ran, and in which order.
 */
package webtool.scripting;

import com.ellelia.file.FileUtil;
import com.ellelia.scripting.ScriptingLanguageManager;
import com.ellelia.test.TestCase;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.project.WebProject;

/**
 * The Jython and JavaScript files of the install root's startup folder, loaded as the start
 * loads them, add their functions to the program's hooks, which run when a project opens.
 */
public class StartupHooksTest extends TestCase {
    /**
     * Public and static so that both scripts can reach it by class name; its entries accumulate
     * for the life of the JVM.
     */
    public static final Vector calls = new Vector();

    public StartupHooksTest(String name) {
        super(name);
    }

    private static void write(File file, String text) throws Exception {
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
    }

    public void testStartupScriptsAddFunctionsToHooks() throws Exception {
        TestApp app = TestApp.setUp(this);
        // The original install root is kept so it can be restored right after loading and again in
        // finally, which covers a failure too.
        String root = System.getProperty("install.root");
        File dir = File.createTempFile("root", "");
        dir.delete();
        File startup = new File(dir, "startup");
        startup.mkdirs();
        write(new File(startup, "a.py"), "from webtool.app import WebtoolApp\n"
            + "from webtool.scripting import StartupHooksTest\n"
            + "def opened(project):\n    StartupHooksTest.calls.add('py')\n"
            + "WebtoolApp.getWebtoolApp().getHook('OpenProject').add(opened)\n");
        write(new File(startup, "b.js"), "var T = Packages.webtool.scripting.StartupHooksTest;\n"
            + "function opened(project) { T.calls.add('js'); }\n"
            + "Packages.webtool.app.WebtoolApp.getWebtoolApp().getHook('OpenProject').add(opened);\n");
        try {
            // The property is changed only around loadExtensions, so only the extension loading
            // sees the temporary root.
            System.setProperty("install.root", dir.getPath());
            ((ScriptingLanguageManager) app.getFeature(ScriptingLanguageManager.class)).loadExtensions(false);
            System.setProperty("install.root", root);
            File file = File.createTempFile("hooks", ".wkj");
            // An empty project saved to a temporary .wkj file gives openProject something to open,
            // and opening it fires the OpenProject hook.
            new WebProject().save(file, null);
            app.openProject(file);
            file.delete();
            assertEquals("[py, js]", calls.toString());
        } finally {
            System.setProperty("install.root", root);
            FileUtil.delete(dir);
            app.exit();
        }
    }
}
