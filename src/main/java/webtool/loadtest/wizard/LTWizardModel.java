/*
 * Builds a two-step wizard for a SimulatorConfiguration: a name page followed by a MachineState.
 * Finishing from either step ends in done, which gives the configuration a scenario if it has
 * none, hands it to the simulator and shows it in the load-test tree. The name field is created
 * once in the constructor and read only when the page's apply runs.
 */
package webtool.loadtest.wizard;

import com.ellelia.gui.WizardModel;
import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.WizardPanel;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.simulator.Scenario;
import com.ellelia.simulator.Simulator;
import com.ellelia.simulator.SimulatorConfiguration;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;
import webtool.loadtest.sim.view.tree.LoadTestTreeUtil;

/** The wizard of a new load-test configuration: its name, then its machines; finishing makes it the configuration shown and run. */
public class LTWizardModel extends WizardModel {

    private static final String STR_NAME = WebtoolConstants.get("name");
    private static final String STR_NEW_SCENARIO = WebtoolConstants.get("new.scenario");
    private static final int DEFAULT_DURATION_SEC = 60;
    private static final String STR_CONFIG_NAME_DESCRIPTION = WebtoolConstants.get("load.test.config.name.description");

    private final SimulatorConfiguration config;
    private final LTWizardState nameState;

    public LTWizardModel(SimulatorConfiguration config) {
        this.config = config;
        // Made outside the page so that apply, inside the anonymous page, can read what was typed.
        final JTextField name = new JTextField(config.getName());
        nameState = new LTWizardState(STR_NAME, STR_CONFIG_NAME_DESCRIPTION) {
            protected WizardPanel createPage() {
                WizardPanel page = new WizardPanel() {
                    public void apply() {
                        // A blank entry keeps the old name; otherwise the trimmed text is set, so
                        // "  Peak  " becomes "Peak".
                        if (name.getText().trim().length() > 0) {
                            LTWizardModel.this.config.setName(name.getText().trim());
                        }
                    }
                };
                page.setLayout(new BorderLayout());
                JPanel row = new JPanel(new BorderLayout(6, 0));
                row.add(new JLabel(STR_NAME), BorderLayout.WEST);
                row.add(name, BorderLayout.CENTER);
                page.add(row, BorderLayout.NORTH);
                return page;
            }

            public boolean canFinish() {
                return true;
            }

            // Apply runs before done so that the typed name is in the configuration when the tree
            // shows it.
            public void finish() {
                getPage().apply();
                done();
            }
        };
        MachineState machines = new MachineState(config) {
            public void finish() {
                // The machine step's own finishing runs first, then done.
                super.finish();
                done();
            }
        };
        // The name step leads to the machines step, matching their order in the vector.
        nameState.setNext(machines);
        Vector states = new Vector();
        states.addElement(nameState);
        states.addElement(machines);
        initialize(states);
    }

    public WizardModelState getFirstState() {
        return nameState;
    }

    /** Makes the pages of the steps of this wizard. */
    public WizardContainerFactory createFactory() {
        return new WizardContainerFactory() {
            public WizardContainer createContainer(WizardModelState state) {
                // A state that is not an LTWizardState gets no container.
                if (state instanceof LTWizardState) {
                    return ((LTWizardState) state).getPage();
                }
                return null;
            }
        };
    }

    /** The configuration is complete, with a scenario: it becomes the one the simulator runs and the tree shows. */
    void done() {
        // Ensures the configuration reaches the simulator and the tree with at least one scenario.
        if (config.getScenarios().isEmpty())
            config.getScenarios().add(new Scenario(STR_NEW_SCENARIO, DEFAULT_DURATION_SEC));
        // The simulator gets the configuration before the tree shows it; addConfigToTree does
        // nothing if this configuration is already shown.
        Simulator.instance().setConfiguration(config);
        LoadTestTreeUtil.addConfigToTree(config);
    }
}
