package com.ellelia.property;

import java.util.Collection;
import java.util.Vector;

/** The application feature that knows the types of shared properties that can be made. */
public class PropertiesManager {

    private final Vector<PropertyType> types = new Vector<PropertyType>();

    public void addPropertyType(PropertyType type) {
        types.addElement(type);
    }

    public Collection<PropertyType> getAvailablePropertyTypes() {
        return new Vector<PropertyType>(types);
    }
}
