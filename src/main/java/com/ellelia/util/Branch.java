package com.ellelia.util;

/** A node of the tree of owned objects, which knows the object that owns it. */
public interface Branch {

    Branch getParentBranch();
}
