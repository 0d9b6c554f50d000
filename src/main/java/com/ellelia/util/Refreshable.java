package com.ellelia.util;

/** Something that brings itself up to date with the named objects of a provider. */
public interface Refreshable {

    void refresh(NamedObjectProvider provider);
}
