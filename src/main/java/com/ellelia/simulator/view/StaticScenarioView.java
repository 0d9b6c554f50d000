package com.ellelia.simulator.view;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.simulator.Scenario;

/** Shows a scenario that can't be edited: its name, duration and load range; so it has no edit to apply. */
public class StaticScenarioView extends JPanel implements Applyable, Lockable {

    public StaticScenarioView(Scenario scenario) {
        super(new GridLayout(3, 1));
        int[] range = scenario.getParameterRange();
        add(new JLabel(scenario.getName()));
        add(new JLabel(ResourceBundleManager.getString("duration.compound",
            new Object[] {new Integer(scenario.getDurationSec())})));
        add(new JLabel(ResourceBundleManager.getString("range.compound",
            new Object[] {new Integer(range[0]), new Integer(range[1])})));
    }

    public void apply() {
    }

    public void lock() {
        setEnabled(false);
    }

    public void unlock() {
        setEnabled(true);
    }
}
