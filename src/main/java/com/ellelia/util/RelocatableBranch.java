package com.ellelia.util;

/** A branch that can be moved under another parent. */
public interface RelocatableBranch extends Branch {

    void setParentBranch(Branch parent);
}
