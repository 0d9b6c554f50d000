// Stand-in for the rstat monitor, a native RPC client that can't be had here: it never can make an agent.
package com.ellelia.monitor.rstat;

/** Makes rstat monitors when the native rstat client is there; it isn't here. */
public class RstatAgentCreator {

    private static final RstatAgentCreator instance = new RstatAgentCreator();

    private RstatAgentCreator() {
    }

    public static RstatAgentCreator getInstance() {
        return instance;
    }

    public boolean canCreateAgent() {
        return false;
    }
}
