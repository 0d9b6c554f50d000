package com.ellelia.stub;

import java.util.Vector;

/** The responses of one stub operation, each with the condition that selects it, in order. */
public class AssignConditionSet {

    private final Vector<AssignCondition> assignConditions = new Vector<AssignCondition>();

    public void add(AssignCondition condition) {
        assignConditions.addElement(condition);
    }

    public Vector<AssignCondition> getAssignConditions() {
        return assignConditions;
    }

    public int size() {
        return assignConditions.size();
    }
}
