package com.ellelia.gui;

/** An object that may stand in a tree as a reference to one defined elsewhere. */
public interface ReferenceableObject {
    public boolean getIsReferenced();
    public void setIsReferenced(boolean referenced);
}
