package com.ellelia.simulator.qos;

import java.util.Vector;

/** A named group of quality-of-service metrics; a group passes when all its members pass. */
public class Group extends QOSMetric implements MemberProvider {

    private final Vector members = new Vector();

    public Group(String name, String description) {
        super(name, description);
    }

    public void add(QOSMetric metric) {
        metric.setParentGroup(this);
        members.addElement(metric);
    }

    public Vector getMembers() {
        return members;
    }
}
