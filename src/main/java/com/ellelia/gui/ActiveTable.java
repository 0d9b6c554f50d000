/*
 * Lets a table take drag and drop: as a drag moves, each point is mapped to a row and column, and
 * a subclass's getDropSite decides whether that cell takes drops. On drop the carried object is
 * pulled out of the transfer, the site is asked again whether it takes this object at this point,
 * and only then is the object handed over. Every accepted drag and drop is treated as a copy.
 */
package com.ellelia.gui;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import com.ellelia.util.AppLogger;

/** A table whose rows take objects dropped on them, where the row's DropSite accepts them. */
public class ActiveTable extends JTable {
    public ActiveTable(TableModel model) {
        super(model);
        setDropTarget(new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
            public void dragOver(DropTargetDragEvent e) {
                DropSite site = siteAt(e.getLocation());
                if (site == null) {
                    // Rejected over empty space below the rows or over a cell with no site; the
                    // data itself is checked only on drop.
                    e.rejectDrag();
                } else {
                    e.acceptDrag(DnDConstants.ACTION_COPY);
                }
            }

            public void drop(DropTargetDropEvent e) {
                Point p = e.getLocation();
                DropSite site = siteAt(p);
                // A null site leaves data null, which makes the next test reject the drop before
                // site is used.
                Object data = site == null ? null : getData(e.getTransferable());
                if (data == null || !site.acceptsDrop(p, data)) {
                    e.rejectDrop();
                    return;
                }
                e.acceptDrop(DnDConstants.ACTION_COPY);
                site.acceptDrop(p, data);
                e.dropComplete(true);
            }
        }));
    }

    private DropSite siteAt(Point p) {
        int row = rowAtPoint(p);
        int col = columnAtPoint(p);
        return row < 0 ? null : getDropSite(col, row);
    }

    /** The object carried by the drop: the object itself where it comes from this program. */
    private static Object getData(Transferable t) {
        DataFlavor[] flavors = t.getTransferDataFlavors();
        try {
            for (int i = 0; i < flavors.length; i++) {
                // Takes the first flavor that is an in-process object, or whose representation
                // class is known and not a stream; any failure while reading is logged and gives
                // no data.
                if (DataFlavor.javaJVMLocalObjectMimeType.equals(flavors[i].getMimeType())
                        || flavors[i].getRepresentationClass() != null
                        && !java.io.InputStream.class.isAssignableFrom(flavors[i].getRepresentationClass())) {
                    return t.getTransferData(flavors[i]);
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return null;
    }

    /** The DropSite of the row, or null where the row takes no drops. */
    protected DropSite getDropSite(int col, int row) {
        return null;
    }
}
