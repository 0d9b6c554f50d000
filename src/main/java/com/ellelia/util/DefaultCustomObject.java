package com.ellelia.util;

import java.io.IOException;

/**
 * A setting that either has its own value or, when useDefault is set, takes the value of the
 * same setting of the nearest owner above it.
 */
public abstract class DefaultCustomObject implements RelocatableBranch {

    private static final int VERSION = 1;

    /** True when the value comes from the owner above instead of this object. */
    protected boolean useDefault;
    protected Branch parentBranch;

    public DefaultCustomObject() {
    }

    public DefaultCustomObject(boolean useDefault, Branch parentBranch) {
        this.useDefault = useDefault;
        this.parentBranch = parentBranch;
    }

    public Branch getParentBranch() {
        return parentBranch;
    }

    public void setParentBranch(Branch parent) {
        this.parentBranch = parent;
    }

    public boolean getUseDefault() {
        return useDefault;
    }

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }

    /**
     * The setting of the same class held by the nearest owner above this one, or null at the
     * top.
     */
    public DefaultCustomObject getParentDefaultCustomObject() {
        DefaultCustomObjectOwner owner = (DefaultCustomObjectOwner)BranchUtil.getBranch(parentBranch, DefaultCustomObjectOwner.class);
        while (owner != null) {
            DefaultCustomObject obj = owner.getDefaultCustomObject(getClass());
            if (obj != null && obj != this) {
                return obj;
            }
            owner = owner.getParentOwner();
        }
        return null;
    }

    protected void readExternal(SerializationInput in) throws IOException {
        int version = in.readByteVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
        useDefault = in.readBoolean("useDefault");
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        out.writeBoolean(useDefault, "useDefault");
    }

    /** Reads a setting written by writeOn, of whatever class it was, and puts it under the parent. */
    public static DefaultCustomObject readFrom(SerializationInput in, Branch parent) throws IOException {
        in.startClass();
        String className = in.readClassName();
        DefaultCustomObject obj;
        try {
            obj = (DefaultCustomObject)Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            throw new WrappedIOException(e);
        } catch (InstantiationException e) {
            throw new WrappedIOException(e);
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        }
        obj.setParentBranch(parent);
        obj.readExternal(in);
        in.endClass();
        return obj;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }
}
