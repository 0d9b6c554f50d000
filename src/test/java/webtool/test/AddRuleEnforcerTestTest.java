/*
 * Opens the Add test wizard from a TestTreePanel without showing a window. Mockito replaces every
 * WizardDialog built during the test, and its initializer keeps the third constructor argument,
 * the wizard model. App.getAppIcon is stubbed to return an empty icon so the tool list includes
 * tools that need an icon. The test takes the first list of the wizard's current state, runs the
 * configuration named Rule enforcer, and checks the suite gained exactly one RuleEnforcerToolTest.
 * The finally block closes both mocks and then exits the app.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.gui.DefaultWizardModel;
import com.ellelia.gui.ExecutableConfiguration;
import com.ellelia.gui.ExecutableConfigurationWizardState;
import com.ellelia.gui.ExecutableListConfiguration;
import com.ellelia.gui.WizardDialog;

import java.util.Iterator;

import javax.swing.ImageIcon;

import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

import webtool.app.TestApp;
import webtool.wizard.gui.RuleEnforcerToolTest;

/** Adding a Rule enforcer test to a suite in the test tree makes a Rule enforcer step. */
public class AddRuleEnforcerTestTest extends com.ellelia.test.TestCase {

	public AddRuleEnforcerTestTest(String name) {
		super(name);
	}

	public void testAddedRuleEnforcerTestIsARuleEnforcerStep() throws Exception {
		TestApp app = TestApp.setUp(this);
		// A one-element array carries the model out of the mock initializer.
		final Object[] model = new Object[1];
		MockedConstruction<WizardDialog> dialogs = Mockito.mockConstruction(WizardDialog.class,
			new MockedConstruction.MockInitializer<WizardDialog>() {
				public void prepare(WizardDialog dialog, MockedConstruction.Context context) {
					// Index 2 is the dialog constructor's third argument, cast below to
					// DefaultWizardModel.
					model[0] = context.arguments().get(2);
				}
			});
		// The wizard lists the tools that have an icon, which the window has and the command line not.
		MockedStatic<App> icons = Mockito.mockStatic(App.class, Mockito.CALLS_REAL_METHODS);
		// Other static App methods keep their real behaviour; only getAppIcon with any string is
		// stubbed.
		icons.when(new MockedStatic.Verification() {
			public void apply() {
				App.getAppIcon(Mockito.anyString());
			}
		}).thenReturn(new ImageIcon());
		try {
			TestSuite suite = new TestSuite();
			new TestTreePanel(suite, null, true).showAddTestWizard();
			ExecutableListConfiguration tools = (ExecutableListConfiguration) ((ExecutableConfigurationWizardState)
				((DefaultWizardModel) model[0]).getCurrentState()).getLists().elementAt(0);
			// Every configuration named Rule enforcer is executed; the assertions expect that to
			// add one test.
			for (Iterator it = tools.getConfigurations().iterator(); it.hasNext();) {
				ExecutableConfiguration c = (ExecutableConfiguration) it.next();
				if (c.getName().equals("Rule enforcer"))
					c.execute();
			}
			assertEquals(1, suite.getTests().size());
			assertTrue(suite.getTests().elementAt(0) instanceof RuleEnforcerToolTest);
		} finally {
			icons.close();
			dialogs.close();
			app.exit();
		}
	}
}
