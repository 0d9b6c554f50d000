// Stand-in for the client of the maker's starter daemon, which starts load-test servers on other machines and can't be had here: no machine ever answers.
package com.ellelia.starter;

/** Starts the load-test server process on one machine through the starter daemon running there. */
public abstract class Starter {

    private final String host;
    private final int port;

    protected Starter(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** Whether the starter daemon of the machine answers; there is no daemon to reach here. */
    public boolean isAvailable() {
        return false;
    }

    public abstract void startServerProcess() throws StarterException;

    /** Asks the daemon to start the server in the given application mode; there is no daemon here. */
    public void startServerProcess(String mode) throws StarterException {
        throw new StarterException(host + ":" + port);
    }
}
