package com.ellelia.gui;

/** Marks an object that an editor window takes as its input. */
public interface EditorInputObject {
}
