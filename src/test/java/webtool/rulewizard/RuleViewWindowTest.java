/*
 * Exercises a rule view window that the plug-in opens from an auto-creation context for the XML
 * dictionary. Each plug-in subclass overrides showResults to keep the window in a field, so the
 * window is read from that field after openRule. One test recreates the rule from a new sample and
 * then undoes it; the other saves into a folder that does not exist.
 */
package webtool.rulewizard;

import com.ellelia.test.TestCase;

import java.io.File;

import webtool.app.TestApp;

import wizard.autocreate.AutoCreationContext;
import wizard.node.DictionaryServer;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;

public class RuleViewWindowTest extends TestCase {
	private TestApp app;
	private RuleViewWindow shown;

	public RuleViewWindowTest(String name) {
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

	public void testRuleRecreatedFromNewSampleKeepsItsIdAndIsUndone() throws Exception {
		RuleWizardPlugIn plug = new RuleWizardPlugIn() {
			public void showResults(RuleViewWindow window, boolean isCapture) {
				shown = window;
			}
		};
		plug.startUp(app, true);
		// The context builds the rule from the sample, and the id is set on its metadata before
		// the window opens.
		AutoCreationContext context = DictionaryServer.getDictionaryServer().getDictionary("XML").createAutoCreationContext();
		context.setSample("<a x=\"1\"/>");
		context.createRule();
		context.getRule().getMetaData().setId("XML-9");
		plug.openRule(context);
		assertTrue(shown.isAutoCreateWindowPresent());
		// Keeps the first head so it can be compared by identity after the rule is recreated and
		// again after undo.
		NodeComponent first = shown.getViewer().getRuleFragment().getHead();

		context.setSample("<b><c/></b>");
		shown.recreateRule(context);
		Rule rule = (Rule) shown.getViewer().getRuleFragment().getRule();
		// Recreating from <b><c/></b> replaces the head, but the id XML-9 set earlier stays on the
		// rule.
		assertEquals("XML-9", rule.getMetaData().getId());
		NodeComponent second = rule.getRuleFragment().getHead();
		assertNotSame(first, second);
		assertFalse(second.isEqualTo(first));

		// One undo must bring back the very head object from before recreateRule, not an equal
		// copy.
		assertTrue(shown.getViewer().undo());
		assertSame(first, shown.getViewer().getRuleFragment().getHead());
	}

	public void testSaveThatCannotWriteFails() throws Exception {
		RuleWizardPlugIn plug = new RuleWizardPlugIn() {
			public void showResults(RuleViewWindow window, boolean isCapture) {
				shown = window;
			}
		};
		plug.startUp(app, true);
		AutoCreationContext context = DictionaryServer.getDictionaryServer().getDictionary("XML").createAutoCreationContext();
		context.setSample("<a/>");
		context.createRule();
		context.getRule().getMetaData().setId("XML-9");
		context.getRule().getMetaData().setHeader("a");
		plug.openRule(context);
		File dir = File.createTempFile("rules", "");
		// The temporary name is deleted and never made a folder, so the rule file's parent folder
		// does not exist.
		dir.delete();
		context.getRule().setFile(new File(dir, "a.rule"));
		// Exceptions are ignored before the save is expected to fail, so the failure shows as the
		// false result.
		app.setIgnoreExceptions(true);
		assertFalse(shown.getViewer().saveRuleAs(false));
	}
}
