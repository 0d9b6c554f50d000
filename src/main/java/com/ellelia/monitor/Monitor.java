package com.ellelia.monitor;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.ellelia.gui.ControlFactory;

/** Watches a resource of a machine (CPU, memory, a JMX attribute, ...) while a load test runs. */
public abstract class Monitor implements ControlFactory {

    /** Not checked yet. */
    public static final int UNKNOWN = 0;
    /** Checked and reachable. */
    public static final int READY = 1;
    /** Collecting values. */
    public static final int RUNNING = 2;
    /** Can't be reached. */
    public static final int UNREACHABLE = 3;
    /** Failed while collecting. */
    public static final int FAILED = 4;

    private String name;
    private int state = UNKNOWN;

    protected Monitor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public synchronized int getState() {
        return state;
    }

    protected synchronized void setState(int state) {
        this.state = state;
    }

    /** A panel that edits the name of the monitor. */
    public Component createControl() {
        JPanel panel = new JPanel(new BorderLayout());
        final JTextField field = new JTextField(name);
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                setName(field.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                setName(field.getText());
            }

            public void changedUpdate(DocumentEvent e) {
                setName(field.getText());
            }
        });
        panel.add(new JLabel(getClass().getName()), BorderLayout.NORTH);
        panel.add(field, BorderLayout.CENTER);
        return panel;
    }

    public String toString() {
        return name;
    }
}
