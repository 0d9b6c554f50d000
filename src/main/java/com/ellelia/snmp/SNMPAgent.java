package com.ellelia.snmp;

import com.ellelia.monitor.Monitor;

/** A monitor that reads the values of a machine from its SNMP agent. */
public class SNMPAgent extends Monitor {

    public SNMPAgent() {
        super("SNMP");
    }
}
