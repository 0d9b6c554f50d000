package com.ellelia.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/** An object that can be copied to the clipboard and tells which clipboard contents it takes. */
public interface Pasteable {
    /** The flavor of the contents that can be pasted as such an object, or null. */
    public DataFlavor canPaste(Transferable contents);

    public Transferable getClipboardCopy();
}
