package com.ellelia.util;

/** Whether a file under source control has changes that are not checked in. */
public class DirtyStatus {

    private boolean dirty;

    public DirtyStatus(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
