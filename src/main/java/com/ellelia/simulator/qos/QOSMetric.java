package com.ellelia.simulator.qos;

/** A quality-of-service check of a load-test scenario, such as a limit on the average response time. */
public abstract class QOSMetric {

    private String name;
    private String description;
    private String notes;
    private Group parentGroup;
    private boolean removable = true;

    protected QOSMetric(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /** The group this metric belongs to, or null at the top level. */
    public Group getParentGroup() {
        return parentGroup;
    }

    void setParentGroup(Group group) {
        parentGroup = group;
    }

    /** Whether the user may remove the metric; shared reference metrics may not be removed. */
    public boolean canRemove() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public String toString() {
        return name;
    }
}
