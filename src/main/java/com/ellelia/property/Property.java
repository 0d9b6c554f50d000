/*
 * Base of named shared settings. It holds a type, a name, a referenced flag and a parent branch,
 * orders properties by name, and writes only a version byte and the name in its external form.
 * Subclasses supply the data object and the editing and display controls. Renaming notifies the
 * parent when the parent listens for name changes.
 */
package com.ellelia.property;

import com.ellelia.gui.ControlFactory;
import com.ellelia.util.Branch;
import com.ellelia.util.NamedObject;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.awt.Component;
import java.io.IOException;

/** A named setting of a suite that tools share, such as connection settings. */
public abstract class Property implements PropertyDataUser, NamedObject, RelocatableBranch, Comparable, ControlFactory {

    private static final int VERSION = 1;

    private PropertyType type;
    private String name;
    private boolean isReferenced = false;
    private transient Branch parent;

    public Property(PropertyType type, String name) {
        this.type = type;
        this.name = name;
    }

    public PropertyType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /** Renames the property and tells the owner, so that its users follow the new name. */
    public void setName(String newName) {
        String oldName = name;
        name = newName;
        // Only a real change from an existing name is reported; naming from null, or setting the
        // same name again, notifies nothing.
        if (parent instanceof PropertyNameChangeListener && oldName != null && !oldName.equals(newName)) {
            ((PropertyNameChangeListener) parent).propertyNameChanged(oldName, newName);
        }
    }

    public boolean getIsReferenced() {
        return isReferenced;
    }

    public void setIsReferenced(boolean isReferenced) {
        this.isReferenced = isReferenced;
    }

    public Branch getParentBranch() {
        return parent;
    }

    public void setParentBranch(Branch parent) {
        this.parent = parent;
    }

    public abstract void setDataObject(Object data);

    /** The control that edits the property. */
    public abstract Component createControl();

    /** A control that only shows the data. */
    public abstract Component createDataControl();

    public int compareTo(Object o) {
        String other = ((Property) o).getName();
        // Null names sort first and two nulls are equal; an argument that is not a Property throws
        // ClassCastException.
        if (name == null || other == null) {
            return name == null ? (other == null ? 0 : -1) : 1;
        }
        return name.compareTo(other);
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // The version byte is read and ignored; only the name follows it.
        in.readByteVersion();
        name = in.readUTF("name");
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        // Must stay in step with readExternal: the version byte first, then the name under the key
        // "name".
        out.writeByteVersion(VERSION);
        out.writeUTF(name, "name");
    }

    public String toString() {
        return name;
    }
}
