package com.ellelia.monitor.jmx.view;

import javax.swing.JTextField;

import com.ellelia.monitor.jmx.JMXAgent;

/** Asks for the service URL of a JMX server and makes an agent for it; on success it runs the given action. */
public class JMXConfigWizard {

    private static final String NL_DEFAULT_URL = "service:jmx:rmi:///jndi/rmi://localhost:9999/jmxrmi";

    private final JTextField urlField = new JTextField();
    private Runnable onSuccess;
    private JMXAgent agent;

    public void setOnSuccessRunnable(Runnable r) {
        onSuccess = r;
    }

    /** Fills the fields with their defaults. */
    public void prepare() {
        if (urlField.getText().trim().length() == 0) {
            urlField.setText(NL_DEFAULT_URL);
        }
    }

    JTextField getURLField() {
        return urlField;
    }

    /** Makes the agent for the URL entered and runs the success action; false when no URL is entered. */
    boolean finish() {
        String url = urlField.getText().trim();
        if (url.length() == 0) {
            return false;
        }
        agent = new JMXAgent(url);
        if (onSuccess != null) {
            onSuccess.run();
        }
        return true;
    }

    /** The agent made by the wizard, or null before it finished. */
    public JMXAgent getAgent() {
        return agent;
    }
}
