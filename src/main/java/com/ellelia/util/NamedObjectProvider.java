package com.ellelia.util;

import java.util.Iterator;

/** Holds named objects whose names must differ. */
public interface NamedObjectProvider {

    /** The NamedObjects held. */
    Iterator getNamedObjects();
}
