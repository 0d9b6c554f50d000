package com.ellelia.property;

/** Holds the data object that a control edits. */
public interface PropertyDataUser {

    Object getDataObject();
}
