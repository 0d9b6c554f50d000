package webtool.loadtest.sim.qos;

import com.ellelia.gui.ControlFactory;
import com.ellelia.simulator.Scenario;
import com.ellelia.simulator.view.StaticScenarioView;

import java.awt.Component;

/** The quality-of-service settings of a scenario as shown in the load-test tree: the scenario and its metrics. */
public class QOS implements ControlFactory {

    private final Scenario scenario;

    public QOS(Scenario scenario) {
        this.scenario = scenario;
    }

    public Scenario getScenario() {
        return scenario;
    }

    public Component createControl() {
        return new StaticScenarioView(scenario);
    }

    public String toString() {
        return scenario.getName();
    }
}
