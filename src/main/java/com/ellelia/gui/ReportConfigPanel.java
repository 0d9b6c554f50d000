package com.ellelia.gui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The control of a report configuration, which shows its name. */
public class ReportConfigPanel extends JPanel implements Applyable {
    private ReportConfig config;
    private JLabel nameLabel;

    public ReportConfigPanel(ReportConfig config) {
        super(new BorderLayout());
        this.config = config;
        nameLabel = new JLabel(config.getName());
        add(nameLabel, BorderLayout.NORTH);
    }

    public String getConfigName() {
        return config.getName();
    }

    public boolean isCustomConfiguration() {
        return config.isCustom();
    }

    public ReportConfig getConfig() {
        return config;
    }

    /** The configuration holds nothing that the panel edits beyond its name. */
    public void apply() {
    }

    /** A panel of a new custom configuration under the name, like this one. */
    public ReportConfigPanel copy(String name) {
        return new ReportConfigPanel(new ReportConfig(name, true));
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        nameLabel.setEnabled(enabled);
    }
}
