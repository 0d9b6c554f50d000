/*
 * Checks that a file named last on the command line opens in the window. The JUnit 4 runner lets
 * Assume mark both tests as skipped where there is no display, rather than as passed. The first
 * test saves a data-flow rule to a temporary file, and the second writes a text file. start()
 * launches the program with that file, and each test then looks for it in the right place and
 * deletes it afterwards. collect() gathers the text of every showing editor for the second test.
 */
package webtool.app;

import com.ellelia.test.TestCase;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.JUnit4;

import webtool.editor.EditorComponent;
import webtool.rulewizard.dataflow.DataFlowGuiUtil;
import webtool.rulewizard.dataflow.DataFlowPlugIn;
import webtool.rulewizard.dataflow.DataFlowTab;
import webtool.rulewizard.dataflow.RuleNode;

import wizard.node.DictionaryServer;
import wizard.rule.dataflow.DataFlowRule;

/**
 * A saved data-flow rule named on the command line opens in the window's Data Flow tab, a plain
 * text file in the editor; run as JUnit 4 so that it is skipped without a display.
 */
@RunWith(JUnit4.class)
public class OpenFromCommandLineScreenTest extends TestCase {
    public OpenFromCommandLineScreenTest() {
        super("ruleFileNamedAtStartOpensInTheTab");
    }

    @Test
    public void ruleFileNamedAtStartOpensInTheTab() throws Exception {
        // A false assumption marks the test as skipped rather than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File file = File.createTempFile("closed", ".dfr");
        // A rule built on the XML dictionary, with a header to recognise after reopening.
        DataFlowRule saved = new DataFlowRule(DictionaryServer.getDictionaryServer().getDictionary("XML"));
        saved.getMetaData().setHeader("Closed before use");
        saved.setFile(file);
        assertTrue(DataFlowGuiUtil.saveRule(saved));
        TestApp app = start(file);
        try {
            DataFlowTab tab = DataFlowPlugIn.getPlugIn().getTab();
            // When the tab is missing, the program's messages become the failure text.
            assertNotNull(app.getMessages().toString(), tab);
            // The tab must be on screen with a non-zero size; its size is the failure text.
            assertTrue(tab.getSize().toString(), tab.isShowing() && tab.getWidth() > 0 && tab.getHeight() > 0);
            // The root's first child is expected to be the node of the rule opened from the file.
            RuleNode node = (RuleNode) tab.getTree().getModel().getChild(tab.getTree().getModel().getRoot(), 0);
            assertEquals("Closed before use", node.getRule().getMetaData().getHeader());
        } finally {
            app.exit();
            file.delete();
        }
    }

    @Test
    public void textFileNamedAtStartOpensInTheEditor() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File file = File.createTempFile("note", ".txt");
        java.nio.file.Files.write(file.toPath(), "plain words\nsecond line\n".getBytes("UTF-8"));
        final TestApp app = start(file);
        try {
            final Vector<String> shown = new Vector<String>();
            // Polls up to 100 times at 100 ms (about 10 seconds); each round clears the list and
            // recollects on the event thread, stopping once a showing editor holds exactly the
            // file's text.
            for (int i = 0; i < 100 && !shown.contains("plain words\nsecond line\n"); i++) {
                Thread.sleep(100);
                shown.clear();
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        collect(app.getWebtoolConsole().getContentPane(), shown);
                    }
                });
            }
            // Exactly one showing editor, holding the whole file unchanged.
            assertEquals("[plain words\nsecond line\n]", shown.toString());
        } finally {
            app.exit();
            file.delete();
        }
    }

    /** Adds the text of each editor showing under the component. */
    private static void collect(Component c, Vector<String> shown) {
        // Hidden editors are skipped, so only what the window shows is counted.
        if (c instanceof EditorComponent && c.isShowing()) {
            shown.add(((EditorComponent) c).getText());
        }
        if (c instanceof Container) {
            for (int i = 0; i < ((Container) c).getComponentCount(); i++) {
                collect(((Container) c).getComponent(i), shown);
            }
        }
    }

    /** Starts the program with its window and the file named on its command line. */
    private TestApp start(File file) throws Exception {
        System.setProperty("install.root", getInstallRoot().getAbsolutePath());
        final File prefs = getFile("empty.wkp");
        // The file to open goes last, after the option pairs.
        final String[] args = {"-config", new File(WebtoolApp.class.getResource("MelriRix.xml").toURI()).getPath(),
            "-wkp", prefs.getPath(), file.getPath()};
        final TestApp[] app = new TestApp[1];
        WebtoolApp.startup();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                app[0] = new TestApp(OpenFromCommandLineScreenTest.this, args);
                // prefs is set on the event thread, right after the program is built.
                app[0].prefs = prefs;
            }
        });
        return app[0];
    }
}
