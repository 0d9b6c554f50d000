/*
 * Checks that the rule folder panel writes the chosen folder into the plug-in's rule directory
 * store, and that locking keeps the folder controls disabled. Each test starts a fresh plug-in on
 * the test app that setUp makes and tearDown exits. It finds the panel's controls by type and
 * text, then calls apply, or lock and unlock.
 */
package webtool.rulewizard;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import webtool.app.TestApp;

import wizard.WizardConstants;

public class RuleFilePanelTest extends TestCase {
	private TestApp app;

	public RuleFilePanelTest(String name) {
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
	 * Depth-first search that returns the first component of the type whose text matches, or null.
	 * With text null any component of the type matches; when text is given the match is cast to
	 * JRadioButton, so text is passed only for radio buttons.
	 */
	private static Component find(Container c, Class type, String text) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]) && (text == null || text.equals(((JRadioButton) children[i]).getText())))
				return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public void testChosenRuleDirectoryIsWhereRulesGo() throws Exception {
		RuleWizardPlugIn plug = new RuleWizardPlugIn();
		plug.startUp(app, true);
		RuleDirectoryStore store = plug.getRuleDirectoryStore();
		// Before any choice, the store's current folder is the rules folder under the install
		// root.
		assertEquals(new File(App.getInstallRoot(), "rules").getPath(), store.getCurrentDir());

		// createTempFile, then delete and mkdir, turns a unique temporary name into an empty
		// folder.
		File dir = File.createTempFile("rules", "");
		dir.delete();
		dir.mkdir();
		RuleFilePanel panel = new RuleFilePanel(plug);
		((JRadioButton) find(panel, JRadioButton.class, WizardConstants.get("other"))).setSelected(true);
		((JTextField) find(panel, JTextField.class, null)).setText(dir.getPath());
		// apply copies the path in the Other field into the store as the current folder.
		panel.apply();
		assertEquals(dir.getPath(), store.getCurrentDir());

		// With use most recent chosen, apply makes the store's most recent folder, here the plain
		// string recent, the current one.
		store.setMostRecentDir("recent");
		((JRadioButton) find(panel, JRadioButton.class, WizardConstants.get("use.most.recent"))).setSelected(true);
		panel.apply();
		assertEquals("recent", store.getCurrentDir());
		dir.delete();
	}

	public void testLockedPanelKeepsDirectoryUnchangeable() throws Exception {
		RuleWizardPlugIn plug = new RuleWizardPlugIn();
		plug.startUp(app, true);
		RuleFilePanel panel = new RuleFilePanel(plug);
		((JRadioButton) find(panel, JRadioButton.class, WizardConstants.get("other"))).setSelected(true);
		panel.lock();
		// With null text, find returns the first JButton in the panel, and lock leaves it
		// disabled.
		assertFalse(find(panel, JButton.class, null).isEnabled());
		((JRadioButton) find(panel, JRadioButton.class, WizardConstants.get("use.most.recent"))).setSelected(true);
		panel.unlock();
		// After unlock, the path field stays disabled while use most recent is the selected
		// choice.
		assertFalse(find(panel, JTextField.class, null).isEnabled());
	}
}
