package com.ellelia.simulator.view;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.ellelia.simulator.Scenario;

/** Shows a scenario that can't be edited: its name, duration and load range. */
public class StaticScenarioView extends JPanel {

    public StaticScenarioView(Scenario scenario) {
        super(new GridLayout(3, 1));
        int[] range = scenario.getParameterRange();
        add(new JLabel(scenario.getName()));
        add(new JLabel(ResourceBundleManager.getString("duration.compound",
            new Object[] {new Integer(scenario.getDurationSec())})));
        add(new JLabel(ResourceBundleManager.getString("range.compound",
            new Object[] {new Integer(range[0]), new Integer(range[1])})));
    }
}
