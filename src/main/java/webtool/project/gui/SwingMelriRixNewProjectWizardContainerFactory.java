/*
 * Turns each wizard model state into the Swing panel that edits it, choosing the panel with
 * instanceof checks; a state of any other type gets null. Each panel is wired so that user edits
 * notify its state. The functional-test, load-test and scan panels do this through a
 * DocumentChangeListener, and the JUnit panel calls alertListeners on both action events and text
 * changes. The scan panel also needs an open ReadyIndicatingWizard window owned by the application
 * console, and it edits a fresh WebSite in a new WebProject.
 */
package webtool.project.gui;

import com.ellelia.gui.ReadyIndicatingWizard;
import com.ellelia.gui.TextFieldListener;
import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.util.AppLogger;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.gui.WebtoolConsole;
import webtool.gui.welcome.AjaxTestCreationOptionsPanel;
import webtool.gui.welcome.DocumentChangeListener;
import webtool.gui.welcome.GenerateFunctionalTestState;
import webtool.gui.welcome.JunitConfigurationsPanel;
import webtool.gui.welcome.JunitGenerationWizardState;
import webtool.gui.welcome.RecordLoadTestScenariosState;
import webtool.gui.welcome.ScanActionState;
import webtool.gui.welcome.StaticAnalysisConfigState;
import webtool.gui.welcome.StaticAnalysisConfigStateControl;
import webtool.path.PathCreationPanel;
import webtool.project.WebProject;
import webtool.site.WebSite;

public class SwingMelriRixNewProjectWizardContainerFactory implements WizardContainerFactory {

	/**
	 * The checks run in order and the first match wins, which matters if one state type extends
	 * another.
	 */
	public WizardContainer createContainer(WizardModelState state) {
		if (state instanceof GenerateFunctionalTestState) {
			return createAjaxTestCreationOptionsPanel((GenerateFunctionalTestState) state);
		} else if (state instanceof ScanActionState) {
			return createProjectCreationFromScanningOptionsPanel((ScanActionState) state);
		} else if (state instanceof RecordLoadTestScenariosState) {
			return createPathCreationPanel((RecordLoadTestScenariosState) state);
		} else if (state instanceof JunitGenerationWizardState) {
			return createJUnitWizardPanel((JunitGenerationWizardState) state);
		} else if (state instanceof StaticAnalysisConfigState){
			return new StaticAnalysisConfigStateControl((StaticAnalysisConfigState)state);
		}
		return null;
	}

	private WizardContainer createAjaxTestCreationOptionsPanel(GenerateFunctionalTestState state) {
		AjaxTestCreationOptionsPanel panel = new AjaxTestCreationOptionsPanel(null, state.getConfig());
		panel.addDocumentChangeListener(new DocumentChangeListener(state));
		return panel;
	}

	private WizardContainer createPathCreationPanel(RecordLoadTestScenariosState state) {
		// The panel starts with an empty vector of zero capacity plus the state's configurations.
		PathCreationPanel panel = new PathCreationPanel(new Vector<>(0), state.getConfigs());
		panel.addDocumentChangeListener(new DocumentChangeListener(state));
		return panel;
	}

	private WizardContainer createJUnitWizardPanel(final JunitGenerationWizardState state) {
		JunitConfigurationsPanel panel = new JunitConfigurationsPanel(null, state.getConfig());
		panel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				state.alertListeners();
			}
		});
		panel.addTextFieldListener(new TextFieldListener() {
			public void textChanged() {
				state.alertListeners();
			}
		});
		return panel;
	}

	private WizardContainer createProjectCreationFromScanningOptionsPanel(ScanActionState state) {
		ProjectCreationPanel ret = null;

		WebtoolApp app = WebtoolApp.getWebtoolApp();
		// Without a running application no panel is built, and null is returned.
		if (app != null) {
			WebtoolConsole console = app.getWebtoolConsole();
			Window[] windows = console.getOwnedWindows();
			Window welcomeDialog = null;
			for (int i = 0; i < windows.length; i++) {
				if (windows[i] instanceof ReadyIndicatingWizard) {
					welcomeDialog = windows[i];
					// Pushing i past the end stops the loop, so the first owned
					// ReadyIndicatingWizard window becomes the panel's parent.
					i = windows.length + 1;
				}
			}
			if (welcomeDialog != null) {
				WebSite site = new WebSite(new WebProject());
				ret = new ProjectCreationPanel((ReadyIndicatingWizard) welcomeDialog, site, null, false);
				ret.addDocumentChangeListener(new DocumentChangeListener(state));
			} else {
				// No wizard window was found, so the problem is reported through the logger and
				// null is returned.
				AppLogger.firewall("Expecting non-null ReadyIndicatingWizard!");				//$NON-NLS-1$
			}
		}
		return ret;
	}
}
