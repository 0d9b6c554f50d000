package com.ellelia.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

import com.ellelia.help.HelpCallback;
import com.ellelia.help.HelpProvider;

/** A panel whose help page is the one its help source names. */
public class HelpfulPanel extends JPanel implements HelpProvider {
    private Object helpSource;

    /** The source is a HelpProvider or a HelpCallback. */
    public HelpfulPanel(LayoutManager layout, Object helpSource) {
        super(layout);
        this.helpSource = helpSource;
    }

    public String getHelp() {
        if (helpSource instanceof HelpProvider) {
            return ((HelpProvider)helpSource).getHelp();
        }
        if (helpSource instanceof HelpCallback) {
            return ((HelpCallback)helpSource).getID();
        }
        return null;
    }
}
