package com.ellelia.monitor.jmx;

import com.ellelia.monitor.Monitor;

/** A monitor that reads attributes of a JMX server, found by its service URL. */
public class JMXAgent extends Monitor {

    private String serviceURL;

    public JMXAgent() {
        this(null);
    }

    public JMXAgent(String serviceURL) {
        super(serviceURL == null ? "JMX" : serviceURL);
        this.serviceURL = serviceURL;
    }

    public String getServiceURL() {
        return serviceURL;
    }
}
