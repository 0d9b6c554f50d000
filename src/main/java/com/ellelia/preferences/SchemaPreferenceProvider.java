package com.ellelia.preferences;

import com.ellelia.util.GroupMap;

import java.util.Vector;

/** The schema locations and validation preferences. */
public interface SchemaPreferenceProvider {

    /** The schema locations by namespace, with those of the parent preferences. */
    GroupMap<Object> getCompleteSchemaMap();

    void putSchemaLocationPairs(Object namespace, Object location);

    Vector<Object> getCatalogLocations();

    void setCatalogLocations(Object[] locations);

    Vector<Object> getNamespacesToSkipValidation();

    void setNamespacesToSkipValidation(Object[] namespaces);

    void addNamespaceToSkipValidation(String namespace);
}
