package com.ellelia.property;

import java.util.Iterator;

/** Holds property users, such as the parts of a tool. */
public interface PropertyUserProvider {

    /** The PropertyUsers held. */
    Iterator getPropertyUsers();
}
