// Stand-in for the rstat monitor, a native RPC client that can't be had here: a monitor that never reads a value.
package com.ellelia.monitor.rstat;

import com.ellelia.monitor.Monitor;

/** A monitor that reads the kernel statistics of a Unix machine through rstatd; there is no rstat client here. */
public class RstatAgent extends Monitor {

    public RstatAgent() {
        super("rstat");
    }
}
