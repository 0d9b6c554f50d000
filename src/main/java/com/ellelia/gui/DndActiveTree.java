package com.ellelia.gui;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.ellelia.data.DataSource;

/** An ActiveTree whose nodes the user moves by drag and drop, into a node or before it. */
public class DndActiveTree extends ActiveTree {
    private MutableTreeNode dragSource;
    protected MutableTreeNode dropCandidate;

    public DndActiveTree(TreeNode root) {
        super(root);
        initDnd();
    }

    public DndActiveTree(TreeModel model, boolean asksAllowsChildren) {
        super(model, asksAllowsChildren);
        initDnd();
    }

    private void initDnd() {
        if (GraphicsEnvironment.isHeadless()) {
            return; // no drag and drop without a display
        }
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this,
            DnDConstants.ACTION_MOVE, new DragGestureListener() {
                public void dragGestureRecognized(DragGestureEvent e) {
                    TreePath path = getSelectionPath();
                    if (path == null || !(path.getLastPathComponent() instanceof MutableTreeNode)) {
                        return;
                    }
                    MutableTreeNode node = (MutableTreeNode)path.getLastPathComponent();
                    dragSource = node;
                    if (node.getParent() == null || !allowDragForSelection(node)) {
                        dragSource = null;
                        return;
                    }
                    e.startDrag(DragSource.DefaultMoveDrop, new StringSelection(String.valueOf(node)));
                }
            });
        setDropTarget(new DropTarget(this, DnDConstants.ACTION_MOVE, new DropTargetAdapter() {
            public void dragOver(DropTargetDragEvent e) {
                Point p = e.getLocation();
                int row = getRowForLocation(p.x, p.y);
                dropCandidate = row < 0 || dragSource == null ? null : getDropCandidate(row);
                if (dropCandidate == null) {
                    e.rejectDrag();
                } else {
                    e.acceptDrag(DnDConstants.ACTION_MOVE);
                }
            }

            public void drop(DropTargetDropEvent e) {
                if (dragSource == null || dropCandidate == null) {
                    e.rejectDrop();
                    return;
                }
                e.acceptDrop(DnDConstants.ACTION_MOVE);
                dropAction(e);
                e.dropComplete(true);
                dragSource = null;
            }
        }));
    }

    public MutableTreeNode getDragSource() {
        return dragSource;
    }

    /** Whether the selected node may be dragged. */
    protected boolean allowDragForSelection(MutableTreeNode node) {
        return true;
    }

    /** The node of the row that a drop would go to, or null where the dragged node can't go. */
    protected MutableTreeNode getDropCandidate(int treeRow) {
        TreePath path = getPathForRow(treeRow);
        if (path == null) {
            return null;
        }
        MutableTreeNode node = (MutableTreeNode)path.getLastPathComponent();
        for (TreeNode n = node; n != null; n = n.getParent()) {
            if (n == dragSource) {
                return null;
            }
        }
        return node;
    }

    /** Whether the node must stay a leaf, so that drops go before it. */
    public boolean mustBeLeaf(MutableTreeNode node) {
        return !node.getAllowsChildren();
    }

    /** Whether drops on the node go into it. */
    public boolean mustDropInto(MutableTreeNode node) {
        return !mustBeLeaf(node);
    }

    protected String getInsertIntoText() {
        return GuiConstants.get("insert.into");
    }

    /** The depth of the node under the root, the root being 0. */
    public int getLevel(MutableTreeNode node) {
        int level = 0;
        for (TreeNode n = node.getParent(); n != null; n = n.getParent()) {
            level++;
        }
        return level;
    }

    /**
     * Moves the dragged node into the candidate, or before it where the candidate is a leaf; a
     * data source goes where insertDataSource puts it.
     */
    protected void dropAction(DropTargetDropEvent e) {
        MutableTreeNode target = dropCandidate;
        if (dragSource instanceof DefaultMutableTreeNode
                && ((DefaultMutableTreeNode)dragSource).getUserObject() instanceof DataSource) {
            DefaultTreeModel model = (DefaultTreeModel)getModel();
            if (!mustDropInto(target)) {
                if (target.getParent() == null) {
                    return;
                }
                dropCandidate = (MutableTreeNode)target.getParent();
            }
            model.removeNodeFromParent(dragSource);
            insertDataSource(null, dragSource);
            TreeNode parent = dragSource.getParent();
            if (parent != null) {
                model.nodeStructureChanged(parent);
                setSelectionPath(new TreePath(model.getPathToRoot(dragSource)));
            }
            return;
        }
        if (mustDropInto(target)) {
            insert(target.getChildCount());
        } else {
            MutableTreeNode parent = (MutableTreeNode)target.getParent();
            if (parent == null) {
                return;
            }
            int index = parent.getIndex(target);
            dropCandidate = parent;
            insert(index);
        }
    }

    /** Moves the dragged node to the index of the drop candidate and selects it there. */
    protected void insert(int i) {
        MutableTreeNode node = dragSource;
        MutableTreeNode parent = (MutableTreeNode)node.getParent();
        if (parent == dropCandidate && parent.getIndex(node) < i) {
            i--;
        }
        DefaultTreeModel model = (DefaultTreeModel)getModel();
        model.removeNodeFromParent(node);
        model.insertNodeInto(node, dropCandidate, i);
        TreePath path = new TreePath(model.getPathToRoot(node));
        setSelectionPath(path);
        scrollPathToVisible(path);
    }

    /** Puts the child under the parent, or under the drop candidate, and returns that node. */
    protected MutableTreeNode insertDataSource(MutableTreeNode parent, MutableTreeNode son) {
        MutableTreeNode target = parent != null ? parent : dropCandidate;
        target.insert(son, target.getChildCount());
        return target;
    }
}
