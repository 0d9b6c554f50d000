package webtool.rulewizard;

import com.ellelia.test.TestCase;

import java.io.File;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;

import webtool.app.TestApp;

import wizard.rule.NodeComponent;
import wizard.rule.Rule;

public class RuleFileCreatorTest extends TestCase {
	private TestApp app;
	private RuleViewWindow shown;

	public RuleFileCreatorTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		app = TestApp.setUp(this);
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		app.exit();
	}

	/**
	 * The plug-in as the program starts it, keeping the rule window it would show in the console.
	 */
	private RuleWizardPlugIn startPlugIn() {
		// The program runs one rule editor plug-in: this one takes the place of the one the
		// start-up config registered.
		app.removeFeature(app.getFeature(RuleWizardPlugIn.class));
		RuleWizardPlugIn plug = new RuleWizardPlugIn() {
			public void showResults(RuleViewWindow window, boolean isCapture) {
				synchronized (RuleFileCreatorTest.this) {
					shown = window;
					RuleFileCreatorTest.this.notifyAll();
				}
			}
		};
		plug.startUp(app, true);
		return plug;
	}

	private synchronized RuleViewWindow waitForWindow() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (shown == null && System.currentTimeMillis() < end) {
			wait(500);
		}
		return shown;
	}

	public void testNewRuleFromSelectedNodeOpensInRuleWindowAndSaves() throws Exception {
		RuleWizardPlugIn plug = startPlugIn();
		plug.setAutoCreateByDefault(false);
		plug.setDefaultDictionary("XML");
		RuleFileCreator creator = new RuleFileCreator(plug);
		RuleCreationPanel panel = (RuleCreationPanel) creator.getComponent(null);
		// No dictionary licence can be had here: the test begins behind that gate, where the
		// by-node button shows the node tree.
		assertEquals("XML", panel.getDictionaryName());
		assertFalse(creator.isReady(panel));
		panel.setNodeTreeWindow();

		JTree tree = panel.nodePane.getActiveTree();
		// Selection listeners tell the New-file wizard, a dialog that can't be built headless.
		TreeSelectionListener[] listeners = tree.getTreeSelectionListeners();
		for (int i = 0; i < listeners.length; i++) {
			tree.removeTreeSelectionListener(listeners[i]);
		}
		int row = 0;
		while (!tree.getPathForRow(row).getLastPathComponent().toString().equals("Element")) {
			tree.expandRow(row++);
		}
		tree.setSelectionRow(row);
		assertNotNull(panel.getSelectionPaths());
		assertTrue(creator.create(panel));

		RuleViewWindow window = waitForWindow();
		assertNotNull(window);
		Rule rule = (Rule) window.getViewer().getRuleFragment().getRule();
		NodeComponent head = rule.getRuleFragment().getHead();
		assertEquals(1, head.getTypes().size());
		assertEquals("Element", head.getTypes().elementAt(0).toString());
		assertEquals("XML - ** Untitled1", window.getTitle());

		File dir = File.createTempFile("rules", "");
		dir.delete();
		dir.mkdir();
		File file = new File(dir, "element.rule");
		rule.getMetaData().setId("XML-1");
		rule.getMetaData().setHeader("Elements");
		rule.setFile(file);
		// Saving is behind the editor licence too; the test begins where a licensed save goes on.
		assertTrue(window.getViewer().saveRuleAs(false));
		assertEquals("XML - element.rule", window.getTitle());
		assertEquals(dir.getPath(), plug.getRuleDirectoryStore().getMostRecentDir());
		Rule read = Rule.getRule(file);
		assertEquals("Elements", read.getMetaData().getHeader());
		assertEquals("Element", read.getRuleFragment().getHead().getTypes().elementAt(0).toString());
		file.delete();
		dir.delete();
	}

	public void testNewRuleAutoCreatedFromSampleOpensWithItsContext() throws Exception {
		RuleWizardPlugIn plug = startPlugIn();
		plug.setAutoCreateByDefault(true);
		plug.setDefaultDictionary("XML");
		RuleFileCreator creator = new RuleFileCreator(plug);
		RuleCreationPanel panel = (RuleCreationPanel) creator.getComponent(null);
		// Behind the dictionary licence gate, where the auto-create button shows the sample panel.
		panel.setAutoCreateWindow();
		panel.template.removeUpdateListener(panel.templateListener);
		panel.template.setText("<order><item qty=\"2\"/></order>");
		assertTrue(creator.create(panel));

		RuleViewWindow window = waitForWindow();
		assertNotNull(window);
		assertTrue(window.isAutoCreateWindowPresent());
		NodeComponent head = window.getViewer().getRuleFragment().getHead();
		assertEquals("Element", head.getTypes().elementAt(0).toString());
		assertTrue(head.getLogicComponent().getQueryCount() > 0);
	}
}
