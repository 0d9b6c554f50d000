package com.ellelia.app;

import com.ellelia.util.Branch;
import com.ellelia.util.NamedObjectProvider;

/** Provides the named objects of the application and keeps the references to them up to date. */
public interface NamedObjectHandler extends NamedObjectProvider {

    void register(DefaultNamedObjectReference ref);

    /** Drops the references that belong to the branch. */
    void deregister(Branch branch);

    /** Points every reference at the object that now has its name. */
    void refreshNamedObjects();
}
