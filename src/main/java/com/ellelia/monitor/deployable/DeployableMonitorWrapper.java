package com.ellelia.monitor.deployable;

import com.ellelia.monitor.Monitor;

/** A monitor that is deployed to and runs on the machine it watches. */
public class DeployableMonitorWrapper extends Monitor {

    public DeployableMonitorWrapper() {
        super("Deployed");
    }
}
