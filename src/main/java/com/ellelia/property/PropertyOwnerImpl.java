/*
 * Keeps an owner's shared properties in the order they were added, finds them by name, and saves
 * and restores them in a versioned stream. readFrom rebuilds what writeOn wrote: a version, a
 * count, then for each property its class name and its own fields. The two methods must therefore
 * change together.
 */
package com.ellelia.property;

import com.ellelia.app.App;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/** Keeps the shared properties of an owner and saves them with it. */
public class PropertyOwnerImpl {

    /**
     * Written first by writeOn; readFrom refuses any other value.
     */
    private static final int VERSION = 1;

    private PropertyOwner owner;
    private final Vector<Property> properties = new Vector<Property>();

    public PropertyOwnerImpl(PropertyOwner owner) {
        this.owner = owner;
    }

    public void addProperty(Property property) {
        if (!properties.contains(property)) {
            properties.addElement(property);
            // Only a newly added property gets its parent branch set; adding one already held (by
            // equals) changes nothing.
            property.setParentBranch(owner instanceof Branch ? (Branch) owner : null);
        }
    }

    public void removeProperty(Property property) {
        properties.removeElement(property);
    }

    public void clearProperties() {
        properties.removeAllElements();
    }

    /** The property of that name held here, or null. */
    public Property getProperty(String name) {
        for (int i = 0; i < properties.size(); i++) {
            Property p = properties.elementAt(i);
            // Scans in the order of adding and returns the first equal name; a null name finds
            // nothing.
            if (name != null && name.equals(p.getName())) {
                return p;
            }
        }
        return null;
    }

    /** The properties held here, sorted by name. */
    public SortedSet<Property> getProperties() {
        // A new set on each call, so callers can change it without touching the held list.
        return new TreeSet<Property>(properties);
    }

    public static PropertyOwnerImpl readFrom(SerializationInput in, PropertyOwner owner)
            throws IOException, ClassNotFoundException {
        int version = in.readIntVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
        PropertyOwnerImpl impl = new PropertyOwnerImpl(owner);
        for (int n = in.readInt("size"); n > 0; n--) {
            in.startClass();
            String className = in.readClassName();
            Property p;
            try {
                // Needs a public no-argument constructor; reflection failures come back as an
                // IOException carrying the original text.
                p = (Property) App.lookupClass(className).newInstance();
            } catch (InstantiationException e) {
                throw new IOException(e.toString());
            } catch (IllegalAccessException e) {
                throw new IOException(e.toString());
            }
            p.readExternal(in);
            in.endClass();
            // Added only after its fields are read, so it gets its parent branch like any other
            // property.
            impl.addProperty(p);
        }
        return impl;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.writeIntVersion(VERSION);
        out.writeInt(properties.size(), "size");
        for (int i = 0; i < properties.size(); i++) {
            Property p = properties.elementAt(i);
            // Each property is framed by startClass and endClass with its class name first, the
            // order readFrom expects.
            out.startClass(p);
            out.writeClassName();
            p.writeExternal(out);
            out.endClass();
        }
    }
}
