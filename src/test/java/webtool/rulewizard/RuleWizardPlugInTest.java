/*
 * Checks that a plug-in's recent rule survives writeExternal and readExternal into a second
 * plug-in, which can then reopen it. A rule with a Comment head is written to a temporary folder
 * and recorded as recent on one plug-in. That plug-in's settings are serialized to bytes and read
 * by a fresh plug-in, and openLastRule must show a window for that same file.
 */
package webtool.rulewizard;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import webtool.app.TestApp;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;
import wizard.rule.RuleUtil;

public class RuleWizardPlugInTest extends TestCase {
	private TestApp app;
	private RuleViewWindow shown;

	public RuleWizardPlugInTest(String name) {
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
		// showResults keeps the window in the test's field instead of showing it, so what
		// openLastRule opens can be checked.
		RuleWizardPlugIn plug = new RuleWizardPlugIn() {
			public void showResults(RuleViewWindow window, boolean isCapture) {
				shown = window;
			}
		};
		plug.startUp(app, true);
		return plug;
	}

	public void testLastRuleIsKeptWithTheSettingsAndReopened() throws Exception {
		File dir = File.createTempFile("rules", "");
		dir.delete();
		dir.mkdir();
		NodeDictionary dict = DictionaryServer.getDictionaryServer().getDictionary("XML");
		Rule rule = new Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		// The head gets the XML dictionary's Comment type before the rule is written.
		head.add(dict.lookup("Comment"));
		rule.setHead(head);
		File file = new File(dir, "last.rule");
		// writeRule returns whether it succeeded; the file must exist before it is recorded as
		// recent.
		assertTrue(RuleUtil.writeRule(file, rule));

		RuleWizardPlugIn plug = startPlugIn();
		plug.addRecentRule(new BaseFile(file));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
		plug.writeExternal(out);
		// The bytes are taken only after the writing stream is closed.
		out.close();

		RuleWizardPlugIn next = startPlugIn();
		next.readExternal(new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		// The most recent rule folder read back is the folder of the recorded rule, so recording a
		// recent rule also sets that folder.
		assertEquals(dir.getPath(), next.getRuleDirectoryStore().getMostRecentDir());
		next.openLastRule();
		assertNotNull(shown);
		// The title joins the dictionary name and the file name, here XML - last.rule.
		assertEquals("XML - last.rule", shown.getTitle());
		assertEquals(file, shown.getFile());
		file.delete();
		dir.delete();
	}
}
