package com.ellelia.simulator.api;

/** What a runnable is told when it is deployed to a load-test machine: the machine's host and port. */
public class DeploymentContext {

    private final String host;
    private final int port;

    public DeploymentContext(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
