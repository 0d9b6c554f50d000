package webtool.app;

import com.ellelia.test.TestCase;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.JUnit4;

import webtool.rulewizard.dataflow.DataFlowGuiUtil;
import webtool.rulewizard.dataflow.DataFlowPlugIn;
import webtool.rulewizard.dataflow.DataFlowTab;
import webtool.rulewizard.dataflow.RuleNode;

import wizard.node.DictionaryServer;
import wizard.rule.dataflow.DataFlowRule;

/**
 * A saved data-flow rule named on the command line opens in the window's Data Flow tab; run as
 * JUnit 4 so that it is skipped without a display.
 */
@RunWith(JUnit4.class)
public class OpenFromCommandLineScreenTest extends TestCase {
    public OpenFromCommandLineScreenTest() {
        super("ruleFileNamedAtStartOpensInTheTab");
    }

    @Test
    public void ruleFileNamedAtStartOpensInTheTab() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File file = File.createTempFile("closed", ".dfr");
        DataFlowRule saved = new DataFlowRule(DictionaryServer.getDictionaryServer().getDictionary("XML"));
        saved.getMetaData().setHeader("Closed before use");
        saved.setFile(file);
        assertTrue(DataFlowGuiUtil.saveRule(saved));
        System.setProperty("install.root", getInstallRoot().getAbsolutePath());
        final File prefs = getFile("empty.wkp");
        final String[] args = {"-config", new File(WebtoolApp.class.getResource("MelriRix.xml").toURI()).getPath(),
            "-wkp", prefs.getPath(), file.getPath()};
        final TestApp[] app = new TestApp[1];
        WebtoolApp.startup();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                app[0] = new TestApp(OpenFromCommandLineScreenTest.this, args);
                app[0].prefs = prefs;
            }
        });
        try {
            DataFlowTab tab = DataFlowPlugIn.getPlugIn().getTab();
            assertNotNull(app[0].getMessages().toString(), tab);
            assertTrue(tab.getSize().toString(), tab.isShowing() && tab.getWidth() > 0 && tab.getHeight() > 0);
            RuleNode node = (RuleNode) tab.getTree().getModel().getChild(tab.getTree().getModel().getRoot(), 0);
            assertEquals("Closed before use", node.getRule().getMetaData().getHeader());
        } finally {
            app[0].exit();
            file.delete();
        }
    }
}
