package com.ellelia.starter.view;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/** Shows how far a check of several machines has come, and which machine is being checked. */
public class HostProgressView extends JPanel {

    private final JProgressBar bar = new JProgressBar();
    private final JLabel host = new JLabel(" ");

    public HostProgressView() {
        super(new BorderLayout());
        add(host, BorderLayout.NORTH);
        add(bar, BorderLayout.CENTER);
    }

    public void init(int min, int max) {
        bar.setMinimum(min);
        bar.setMaximum(max);
        bar.setValue(min);
    }

    /** Moves one step on, naming the machine now being checked. */
    public void step(String hostName) {
        host.setText(hostName);
        bar.setValue(bar.getValue() + 1);
    }
}
