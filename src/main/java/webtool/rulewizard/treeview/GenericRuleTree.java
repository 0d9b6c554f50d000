/*
 * Tree of rule nodes under one root. Subclasses supply the node factory and the cell renderer, and
 * insertRule adds a node for each new rule. Every structural change and every rule-change callback
 * goes through reload, which rebuilds the model while keeping visible rows visible. It also keeps
 * a bounded stack of undo actions that the GenericTabListener popup menu reads and pops.
 */
package webtool.rulewizard.treeview;

import com.ellelia.file.UnnamedFileNameProvider;
import com.ellelia.gui.ActiveTree;
import com.ellelia.util.BoundedStack;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import wizard.rule.GenericRule;
import wizard.rule.gui.RuleChangedListener;

public abstract class GenericRuleTree extends ActiveTree implements RuleChangedListener {

  protected UnnamedFileNameProvider unnamedFileNameProvider;
  protected DefaultMutableTreeNode top;
  /**
   * Created with INITIAL_UNDO_MAX, which is already 100 here because static fields are set before
   * any instance field.
   */
  private BoundedStack undoActions = new BoundedStack(INITIAL_UNDO_MAX);
  
  protected static int INITIAL_UNDO_MAX = 100;

  public GenericRuleTree(DefaultMutableTreeNode top) {
    super(top);
    this.top = top;
    addPopupListener(new GenericTabListener(this));
    setCellRenderer(getRenderer());
    unnamedFileNameProvider = new UnnamedFileNameProvider();
  }
  
  public Object getSelectedObject() {
    TreePath path = getSelectionPath();
    if (path != null) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
      if (node != null) {
        return node.getUserObject();
      }
    }
    return null;
  }

  public void addRule(GenericRule rule, boolean expand) {
    insertRule(rule, top.getChildCount(), expand);
  }

  public abstract GenericRuleNode createRuleNode(GenericRule rule, GenericRuleTree tree);

  public void insertRule(GenericRule rule, int index, boolean expand) {
    // A rule equal to one already under the root is ignored, so a duplicate never gets a second
    // node.
    if (containsRule(rule)) {
      return;
    }
    GenericRuleNode node = createRuleNode(rule, this);
    if (node != null) {
      top.insert(node, index);
      reload();
      if (expand) {
        // Scrolling to the last child opens the new node; with expand set the node must have at
        // least one child, since getLastChild throws on an empty node.
        DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getLastChild();
        scrollPathToVisible(new TreePath(child.getPath()));
      }
      else {
        scrollPathToVisible(new TreePath(node.getPath()));
      }
    }
  }

  public void remove(int index) {
    top.remove(index);
    reload();
    if (top.getChildCount() > 0) {
      // After a removal the first remaining rule is scrolled into view; an emptied root scrolls
      // nowhere.
      scrollPathToVisible(new TreePath(top.getPath()).pathByAddingChild(top.getChildAt(0)));
    }
  }

  private Vector getPathsForRows() {
    int rowCount = getRowCount();
    Vector paths = new Vector();
    TreePath path;
    for (int row = 0; row < rowCount; row ++) {
      path = getPathForRow(row);
      paths.add(path);
    }
    return paths;
  }

  private void expandPaths(Vector visiblePaths) {
    Iterator iter = visiblePaths.iterator();
    while (iter.hasNext()) {
      scrollPathToVisible((TreePath)iter.next());
    }
  }

  public void reload() {
    // Rows are recorded before model.reload collapses the tree, and then each recorded path is
    // scrolled to again, which reopens its parents; this works because the node objects themselves
    // are kept across the reload.
    Vector paths = getPathsForRows();
    DefaultTreeModel model = (DefaultTreeModel)getModel();
    model.reload();
    expandPaths(paths);
  }

  public abstract DefaultTreeCellRenderer getRenderer();

  public UnnamedFileNameProvider getUnnamedFileNameProvider() {
    return unnamedFileNameProvider;
  }

  public boolean containsRule(GenericRule rule) {
    Enumeration enumr = top.children();
    GenericRule next;
    Object o;
    while (enumr.hasMoreElements()) {
      o = enumr.nextElement();
      if (o instanceof GenericRuleNode) {
        next = ((GenericRuleNode)o).getRule();
        if (next.equals(rule)) {
          return true;
        }
      }
    }
    return false;
  }

  public void addUndoAction(GenericUndoAction action) {
    undoActions.add(action);
  }
  
  /**
   * Peeks at the newest action without removing it; lastUndoFired does the removal after the
   * action has run.
   */
  public GenericUndoAction getUndoAction() {
    if (undoActions.size() == 0) {
      return null;
    }
    return (GenericUndoAction)undoActions.lastElement();
  }
  
  public void lastUndoFired() {
    if (undoActions.size() > 0) {
      undoActions.remove(undoActions.size() - 1);
    }
    reload();
  }
  
  public void ruleChanged() {
    reload();
  }

  // drops every undo action that belongs to the given node
  public void removeUndoActionsForRule(GenericRuleNode node) {
    for (int i = 0; i < undoActions.size(); i ++) {
      GenericUndoAction action = (GenericUndoAction)undoActions.elementAt(i);
      if (action.getRuleNode() == node) {
        undoActions.remove(action);
        // Step back so the entry that moved into this slot is checked too.
        i--;
      }
    }
  }
}
