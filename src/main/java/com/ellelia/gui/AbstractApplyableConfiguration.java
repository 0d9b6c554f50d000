/*
 * Base for a named configuration that stores itself through the serialization framework and holds
 * no nested configurations. Its key and string form are its name, and it lists only itself as the
 * object to save. writeOn records the concrete class name ahead of the fields, so readFrom can
 * build that class by reflection, attach the parent, register the object with the input and then
 * let readExternal fill it in.
 */
package com.ellelia.gui;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import com.ellelia.util.Branch;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

/** The base of a named configuration that saves itself and has no configurations under it. */
public abstract class AbstractApplyableConfiguration
        implements ApplyableConfiguration, RelocatableBranch, ParasoftExternalizable {
    protected Branch _parentBranch;
    private String name;

    public AbstractApplyableConfiguration() {
    }

    public AbstractApplyableConfiguration(Branch parentBranch) {
        _parentBranch = parentBranch;
    }

    public void init(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getKey() {
        return name;
    }

    /**
     * Returns a fresh empty vector on each call; anything added to it is not kept.
     */
    public Vector getApplyableConfigurations() {
        return new Vector();
    }

    public List<ParasoftExternalizable> getExternalizables() {
        Vector<ParasoftExternalizable> v = new Vector<ParasoftExternalizable>();
        v.addElement(this);
        return v;
    }

    public boolean isReady() {
        return true;
    }

    public Branch getParentBranch() {
        return _parentBranch;
    }

    public void setParentBranch(Branch parent) {
        _parentBranch = parent;
    }

    /** Writes the version and the name; subclasses write theirs around it. */
    public void writeExternal(SerializationOutput out) throws IOException {
        // Version 1 is the only one readExternal accepts, so changing it here needs a matching
        // case there.
        out.writeByteVersion(1);
        out.writeUTF(name, "name");
    }

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        name = in.readUTF("name");
    }

    /** Writes the class name and the fields, for readFrom. */
    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    /** Reads a configuration written by writeOn, under the parent. */
    public static AbstractApplyableConfiguration readFrom(SerializationInput in, Branch parent)
            throws IOException, ClassNotFoundException {
        in.startClass();
        String className = in.readClassName();
        AbstractApplyableConfiguration config;
        try {
            // The named class needs a public no-argument constructor; an unknown class surfaces as
            // ClassNotFoundException, and the other creation failures are wrapped as IOExceptions.
            config = (AbstractApplyableConfiguration)Class.forName(className).newInstance();
        } catch (InstantiationException e) {
            throw new WrappedIOException(e);
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        }
        config.setParentBranch(parent);
        // The parent is set and the object registered with the input before its fields are read,
        // so both are in place while readExternal runs.
        DeserializationUtil.createdObject(in, config);
        config.readExternal(in);
        in.endClass();
        return config;
    }

    public String toString() {
        return getName();
    }
}
