package com.ellelia.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * An object on the clipboard: it is its own transfer data, and each paste gets a fresh copy of
 * the contents made through writeExternal and readExternal.
 */
public abstract class ClipboardItem implements Transferable, ParasoftExternalizable {

    protected Object contents;
    protected DataFlavor[] flavors;

    protected abstract void fillFlavors();

    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (flavors != null) {
            for (int i = 0; i < flavors.length; i++) {
                if (flavors[i].equals(flavor)) {
                    return true;
                }
            }
        }
        return false;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return this;
    }

    /** A new copy of the contents, or null when it cannot be made (which is logged). */
    public Object getClipboardItem() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
            writeExternal(out);
            out.close();
            ClipboardItem copy = getClass().newInstance();
            copy.readExternal(new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())));
            return copy.contents;
        } catch (IOException e) {
            AppLogger.logException(e);
        } catch (ClassNotFoundException e) {
            AppLogger.logException(e);
        } catch (InstantiationException e) {
            AppLogger.logException(e);
        } catch (IllegalAccessException e) {
            AppLogger.logException(e);
        }
        return null;
    }
}
