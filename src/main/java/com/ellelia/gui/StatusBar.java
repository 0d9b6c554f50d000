package com.ellelia.gui;

import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/** The bar at the bottom of the console that shows a message and the progress of a run. */
public class StatusBar extends JPanel implements Hideable {
    private static final String NL_STATUS_BAR = "StatusBar";
    private static final String NL_BLANK = " ";

    protected JLabel message = new JLabel(NL_BLANK);
    protected JProgressBar progress = new JProgressBar();

    public StatusBar(LayoutManager layout) {
        super(layout);
    }

    /** Shows the message; null clears it. */
    public void setMessage(String text) {
        message.setText(text == null || text.length() == 0 ? NL_BLANK : text);
    }

    public String getMessage() {
        String text = message.getText();
        return NL_BLANK.equals(text) ? null : text;
    }

    public String getName() {
        return NL_STATUS_BAR;
    }

    public int getIndex() {
        return 0;
    }

    public boolean disableHideable() {
        return false;
    }
}
