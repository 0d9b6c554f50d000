// Stand-in for the client of the maker's team server (TCM), which can't be had here: a client that is never connected.
package com.ellelia.tcm;

/** A connection to the team server; there is no team server here, so it never connects. */
public class TCMClient {

    public boolean isConnected() {
        return false;
    }
}
