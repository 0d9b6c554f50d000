package com.ellelia.util;

/** Holds settings (DefaultCustomObjects) that its children may take over as their defaults. */
public interface DefaultCustomObjectOwner {

    /** The owner's setting of the given class, or null. */
    DefaultCustomObject getDefaultCustomObject(Class<?> theClass);

    /** The owner whose settings this owner's settings default to, or null. */
    DefaultCustomObjectOwner getParentOwner();
}
