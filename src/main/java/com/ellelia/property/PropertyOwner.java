package com.ellelia.property;

import java.util.SortedSet;

/** Holds the shared properties of a suite, which its users find by name. */
public interface PropertyOwner extends PropertyNameChangeListener {

    void addProperty(Property property);

    void removeProperty(Property property);

    /** The property of that name, also from the owners above, or null. */
    Property getProperty(String name);

    SortedSet<Property> getProperties();
}
