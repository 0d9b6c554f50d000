package com.ellelia.simulator;

import java.awt.Component;
import java.util.Observable;

import com.ellelia.gui.ControlFactory;
import com.ellelia.simulator.api.ExecutionMode;
import com.ellelia.simulator.view.InstanceInfoView;

/** A machine that runs part of a load test, by host and port; port 0 on the local host is this process, the master. */
public class InstanceInfo extends Observable implements ControlFactory {

    private static final String NL_LOCALHOST = "localhost";

    private String host;
    private int port;
    private boolean enabled = true;
    private ExecutionMode execMode = new ExecutionMode(0);
    private SimulatorConfiguration configuration;

    public InstanceInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** The view that edits this machine. */
    public Component createControl() {
        return new InstanceInfoView(this);
    }

    public static InstanceInfo createMasterInstance() {
        return new InstanceInfo(NL_LOCALHOST, 0);
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** Moves this entry to another machine and tells the observers. */
    public void setAddress(String host, int port) {
        this.host = host;
        this.port = port;
        setChanged();
        notifyObservers();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        setChanged();
        notifyObservers();
    }

    public ExecutionMode getExecMode() {
        return execMode;
    }

    public void setExecMode(ExecutionMode mode) {
        execMode = mode;
    }

    public SimulatorConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(SimulatorConfiguration configuration) {
        this.configuration = configuration;
    }

    public boolean equals(Object o) {
        if (!(o instanceof InstanceInfo)) {
            return false;
        }
        InstanceInfo other = (InstanceInfo)o;
        return port == other.port && (host == null ? other.host == null : host.equalsIgnoreCase(other.host));
    }

    public int hashCode() {
        return (host == null ? 0 : host.toLowerCase().hashCode()) * 31 + port;
    }

    /** The text that names this machine, "host:port". */
    public String toString() {
        return host + ":" + port;
    }
}
