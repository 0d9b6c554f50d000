// Stand-in for the Windows performance-counter monitor (PDH), a native library that can't be had here: a monitor that never reads a value.
package com.ellelia.monitor.pdh;

import com.ellelia.monitor.Monitor;

/** A monitor of Windows performance counters; there is no PDH here. */
public class PdhPerfMon extends Monitor {

    public PdhPerfMon() {
        super("Windows");
    }
}
