/*
 * Checks PropertyOwnerImpl through a small Owner and a text-holding property type. Owner passes
 * adding, removal and lookup to its PropertyOwnerImpl, and records every rename it is told about.
 * Properties are written with writeOn and read back with readFrom into a new owner. Renaming a
 * property after it has been added must reach the owner's propertyNameChanged and change lookup by
 * name.
 */
package com.ellelia.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ellelia.util.Branch;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;

/** Shared properties are saved with their owner, found by name, and renaming tells the owner. */
public class PropertyOwnerImplTest {

    /**
     * createNewProperty gives an empty TextProperty; createControl returns null because these
     * tests build no user interface.
     */
    static final PropertyType TYPE = new PropertyType("Text", "a text") {
        public Property createNewProperty() {
            return new TextProperty();
        }
        public Component createControl(Property property) {
            return null;
        }
    };

    /** A property that holds a text. */
    public static class TextProperty extends Property {
        String text = "";

        public TextProperty() {
            // Every instance starts with TYPE and an empty name, and the property helper sets the
            // name afterwards.
            super(TYPE, "");
        }

        public Object getDataObject() {
            return text;
        }

        public void setDataObject(Object data) {
            text = (String) data;
        }

        public Component createControl() {
            return null;
        }

        public Component createDataControl() {
            return null;
        }

        /**
         * Reads the base fields and then the text under the key "text", in the same order
         * writeExternal wrote them; a different order would misread the stream.
         */
        protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
            super.readExternal(in);
            text = in.readUTF("text");
        }

        protected void writeExternal(SerializationOutput out) throws IOException {
            super.writeExternal(out);
            out.writeUTF(text, "text");
        }
    }

    /** An owner that records renames. */
    static class Owner implements PropertyOwner, Branch {
        final Vector<String> renames = new Vector<String>();
        /**
         * impl is not final because the reading test replaces it with one read from a stream and
         * bound to the same owner.
         */
        PropertyOwnerImpl impl = new PropertyOwnerImpl(this);

        public void addProperty(Property p) {
            impl.addProperty(p);
        }
        public void removeProperty(Property p) {
            impl.removeProperty(p);
        }
        public Property getProperty(String name) {
            return impl.getProperty(name);
        }
        public SortedSet<Property> getProperties() {
            // Copying into a TreeSet returns the properties in their natural order, which the
            // reading test expects to be by name.
            return new TreeSet<Property>(impl.getProperties());
        }
        public void propertyNameChanged(String oldName, String newName) {
            renames.add(oldName + ">" + newName);
        }
        public Branch getParentBranch() {
            return null;
        }
    }

    private static TextProperty property(String name, String text) {
        TextProperty p = new TextProperty();
        p.setName(name);
        p.setDataObject(text);
        return p;
    }

    @Test
    public void propertiesReadBackSortedByNameAndFoundByName() throws Exception {
        Owner owner = new Owner();
        owner.addProperty(property("zeta", "z"));
        owner.addProperty(property("alpha", "a"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
        // Only the properties held by impl are written; closing the stream flushes all bytes into
        // the array before they are read.
        owner.impl.writeOn(out);
        out.close();
        Owner copy = new Owner();
        // The new owner is passed in so that the properties read from the stream belong to it.
        copy.impl = PropertyOwnerImpl.readFrom(
            new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())), copy);
        // The properties were added as zeta and then alpha, but they come back in name order.
        assertEquals("[alpha, zeta]", copy.getProperties().toString());
        assertEquals("z", copy.getProperty("zeta").getDataObject());
        // A name that was never added gives null.
        assertNull(copy.getProperty("beta"));
    }

    @Test
    public void renamingAPropertyTellsItsOwner() {
        Owner owner = new Owner();
        TextProperty p = property("old", "x");
        owner.addProperty(p);
        // Renaming after the property was added must be reported as old>new, and lookup must then
        // work by the new name.
        p.setName("new");
        assertEquals("[old>new]", owner.renames.toString());
        assertEquals(p, owner.getProperty("new"));
    }
}
