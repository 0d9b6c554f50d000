package com.ellelia.property;

import java.awt.Component;

/** A kind of shared property: its name, its description, and how to make and edit one. */
public abstract class PropertyType {

    private String typeName;
    private String description;

    public PropertyType(String typeName, String description) {
        this.typeName = typeName;
        this.description = description;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getDescription() {
        return description;
    }

    public abstract Property createNewProperty();

    /** The control that edits the property. */
    public abstract Component createControl(Property property);

    /** Types are equal when they are of the same class. */
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    public int hashCode() {
        return getClass().hashCode();
    }

    public String toString() {
        return typeName;
    }
}
