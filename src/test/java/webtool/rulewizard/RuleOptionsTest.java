/*
 * Starts a test app with the rule docs, rule folder and rulewizard options and checks that each
 * took effect: no start-up messages, both rule docs actions on the tool bar, the default rule
 * folder and the enabling string.
 */
package webtool.rulewizard;

import com.ellelia.test.TestCase;

import java.io.File;

import javax.swing.Action;

import webtool.app.TestApp;

import wizard.rule.WizardLicense;

/** The rule-editor launcher's options: rule docs on the tool bar, the rule folder, the enabling string. */
public class RuleOptionsTest extends TestCase {

	public RuleOptionsTest(String name) {
		super(name);
	}

	public void testLauncherOptionsAreTakenAtStart() throws Exception {
		// The absolute temp path is used so the stored default folder can be compared as a string.
		String dir = new File(System.getProperty("java.io.tmpdir")).getAbsolutePath();
		TestApp app = TestApp.setUp(this, new String[] { "-ruledocs", "-ruledir", dir, "-rulewizard", "enabling" });
		try {
			assertTrue(app.getMessages().toString(), app.getMessages().isEmpty());
			String names = "";
			// Names are joined with semicolons so the two doc actions can be checked as adjacent
			// and in that order.
			for (int i = 0; i < app.getToolBarItems().size(); i++)
				names += app.getToolBarItems().elementAt(i).getValue(Action.NAME) + ";";
			assertTrue(names, names.indexOf("Update rule docs;View rule docs;") >= 0);
			assertEquals(dir, RuleWizardPlugIn.getPlugIn().getRuleDirectoryStore().getDefaultDir());
			assertEquals("enabling", WizardLicense.enablingString());
		} finally {
			// wizard.enabling is cleared in finally so the enabling string does not carry into
			// later tests in the same JVM.
			System.clearProperty("wizard.enabling");
			app.exit();
		}
	}
}
