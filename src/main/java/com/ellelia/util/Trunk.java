package com.ellelia.util;

/** The root branch of a file being read: it gives the file's location to everything below it. */
public class Trunk implements Branch, BaseLocationProvider {

    private BaseLocation location;
    private Object owner;

    public Trunk(BaseLocation location, Object owner) {
        this.location = location;
        this.owner = owner;
    }

    public BaseLocation getBaseLocation() {
        return location;
    }

    /** The owner when it is a branch itself; else null. */
    public Branch getParentBranch() {
        return owner instanceof Branch ? (Branch)owner : null;
    }
}
