package com.ellelia.simulator.qos;

import java.util.Vector;

/** A metric that holds other metrics. */
public interface MemberProvider {

    Vector getMembers();
}
