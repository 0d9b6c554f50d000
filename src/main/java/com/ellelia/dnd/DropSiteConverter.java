package com.ellelia.dnd;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JButton;

import com.ellelia.gui.BatchExecutor;
import com.ellelia.gui.DropSite;
import com.ellelia.tool.Tool;
import com.ellelia.tool.Usable;

/** Makes a toolbar button take dropped items: a tool's button runs the tool on them. */
public class DropSiteConverter {
    private DropSiteConverter() {
    }

    /** Items dropped on the button are run through the tool. */
    public static void capture(final JButton button, final Tool tool) {
        new DropTarget(button, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
            public void drop(DropTargetDropEvent e) {
                e.acceptDrop(DnDConstants.ACTION_COPY);
                Usable usable = GenericDropTarget.getUsable(e.getTransferable());
                if (usable != null) {
                    BatchExecutor.doActionPerformed(tool, button, usable);
                }
                e.dropComplete(usable != null);
            }
        });
    }

    /** Items dropped on the button go to the drop site where it accepts them. */
    public static void capture(JButton button, final DropSite site) {
        new DropTarget(button, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
            public void drop(DropTargetDropEvent e) {
                Point p = e.getLocation();
                Usable usable = GenericDropTarget.getUsable(e.getTransferable());
                if (usable == null || !site.acceptsDrop(p, usable)) {
                    e.rejectDrop();
                    return;
                }
                e.acceptDrop(DnDConstants.ACTION_COPY);
                site.acceptDrop(p, usable);
                e.dropComplete(true);
            }
        });
    }
}
