package com.ellelia.util;

/** An object known by a name that the user can change. */
public interface NamedObject {

    String getName();

    void setName(String name);
}
