/*
 * Builds the tree's right-click menu. Each action rebuilds it from the tree's newest undo action,
 * so the label matches the current top of the undo stack, and an empty menu is not shown.
 */
package webtool.rulewizard.treeview;

import com.ellelia.gui.PopupUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class GenericTabListener implements ActionListener {
  
  protected GenericRuleTree nodeTree;
  protected boolean isModal;

  public GenericTabListener(GenericRuleTree tree) {
    this(tree, false);
  }  

  public GenericTabListener(GenericRuleTree tree, boolean modal) {
    isModal = modal;
    nodeTree = tree;
    createPopupMenu();
  }

  protected JPopupMenu createPopupMenu() {
    JPopupMenu menu = new JPopupMenu();
    final GenericUndoAction undo = nodeTree.getUndoAction();
    JMenuItem item = null;

    if (undo != null) {
      item = new JMenuItem(undo.getMenuLabel());
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The undo runs first, then lastUndoFired pops it from the stack and reloads the tree.
          undo.fire();
          nodeTree.lastUndoFired();
        }
      });
      menu.add(item);
    }
    return menu;
  }

  public void actionPerformed(ActionEvent ae) {
    JPopupMenu menu = createPopupMenu();
    // The event source is expected to be the triggering MouseEvent; its coordinates place the menu
    // on the tree.
    MouseEvent e = (MouseEvent)ae.getSource();
    if (menu.getComponentCount() > 0) {
      PopupUtil.show(menu, nodeTree, e.getX(), e.getY());
    }
  }

}
