/*
 * Turns a drop onto a component into a call on a UsableTarget. capture installs an instance as the
 * component's drop listener. On a drop, getUsable reads the transfer as a file list or as text and
 * makes one item from it. drop passes that item to the target and sets the drop event in the
 * target's event field only while dropUsable runs. DropSiteConverter also uses getUsable for
 * toolbar buttons.
 */
package com.ellelia.dnd;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

import com.ellelia.tool.Usable;
import com.ellelia.tool.UsableUtil;
import com.ellelia.util.AppLogger;

/** Makes a component take dropped files, URLs and text, handed on as items to a UsableTarget. */
public class GenericDropTarget extends DropTargetAdapter {
    private UsableTarget target;

    private GenericDropTarget(UsableTarget target) {
        this.target = target;
    }

    public static void capture(Component component, UsableTarget target) {
        new DropTarget(component, DnDConstants.ACTION_COPY_OR_MOVE, new GenericDropTarget(target));
    }

    /** The item the drop carries: the first file dropped, or the dropped text as a URL or path. */
    static Usable getUsable(Transferable t) {
        try {
            // A file list is tried before text, and of several dropped files only the first is
            // used.
            if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                List files = (List)t.getTransferData(DataFlavor.javaFileListFlavor);
                if (!files.isEmpty()) {
                    return UsableUtil.createUsable(((File)files.get(0)).getAbsolutePath());
                }
            }
            if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                String text = ((String)t.getTransferData(DataFlavor.stringFlavor)).trim();
                if (text.length() > 0) {
                    return UsableUtil.createUsable(text);
                }
            }
        } catch (Exception e) {
            // Any failure to read the transfer is logged and treated as no item.
            AppLogger.logException(e);
        }
        return null;
    }

    public void drop(DropTargetDropEvent e) {
        // The drop is accepted before its data is read; a drop that yields no item is then
        // completed as failed.
        e.acceptDrop(DnDConstants.ACTION_COPY);
        Usable usable = getUsable(e.getTransferable());
        if (usable == null) {
            e.dropComplete(false);
            return;
        }
        target.event = e;
        try {
            target.dropUsable(usable);
        } finally {
            // Cleared in finally, so the event does not outlive this drop even when dropUsable
            // throws.
            target.event = null;
        }
        e.dropComplete(true);
    }
}
