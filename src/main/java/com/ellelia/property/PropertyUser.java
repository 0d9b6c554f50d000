package com.ellelia.property;

import java.util.Collection;

/** Something that uses either its own settings or a shared property of the suite by name. */
public interface PropertyUser extends PropertyNameChangeListener {

    /** Share mode: the user's own settings are used. */
    int LOCAL = 0;

    /** Share mode: the shared property named by getPropertyName is used. */
    int SHARED = 1;

    int getShareMode();

    void setShareMode(int shareMode);

    String getPropertyName();

    void setPropertyName(String propertyName);

    /** The PropertyTypes whose properties the user can use. */
    Collection getSupportedPropertyTypes();

    boolean usesProperty(String name);

    /** Whether the user can only use shared properties. */
    boolean useSharedOnly();
}
