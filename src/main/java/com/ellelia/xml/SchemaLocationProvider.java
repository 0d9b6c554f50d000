package com.ellelia.xml;

import java.util.Vector;

import com.ellelia.util.GroupMap;

/** Says where the schemas of namespaces are, and which namespaces are not validated. */
public interface SchemaLocationProvider {

    Vector getCatalogLocations();

    Vector getNamespacesToSkipValidation();

    /** Namespace to schema location. */
    GroupMap getSchemaMap();

    void addNamespaceToSkipValidation(String namespace);
}
