package com.ellelia.monitor.custom;

import com.ellelia.monitor.Monitor;

/** A monitor whose values come from a method the user writes. */
public class CustomMonitor extends Monitor {

    public CustomMonitor() {
        super("Custom");
    }
}
