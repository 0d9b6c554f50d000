/*
 * Keeps a Swing tree of BrowserItemAdaptor nodes in step with BrowserItems: it finds the node that
 * wraps a given item and removes an item's node while notifying listeners. Lookup first resolves
 * the item's parent chain recursively, then scans that level's children for the adaptor whose item
 * is the same object. Removal finds the parent's adaptor, asks it for the child's index, removes
 * that child and then fires nodesWereRemoved.
 */
package webtool.path;

import com.ellelia.util.AppLogger;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class BrowserItemCacheSystemModel extends DefaultTreeModel {

  // Localizable strings
  private static final String NL_UNEXPECTED_NODE = "Unexpected node: ";
  private static final String NL_NULL = "null";

  /**
   * @param theRoot a BrowserItemAdaptor
   */
  public BrowserItemCacheSystemModel(BrowserItemAdaptor theRoot) {
    super(theRoot);
  }

  /**
   * Recursing on the parent first leaves top as the parent's adaptor; an item with no parent is
   * searched among the root's direct children. Null at any level ends the search.
   */
  private BrowserItemAdaptor find(BrowserItemAdaptor top, BrowserItem n) {

    BrowserItem dir = n.getParent();
    if (dir != null) {
      top = find(top, dir);
      if (top == null) {
        return null;
      }
    }

    for (int i = 0; i < top.getChildCount(); i++) {
      TreeNode node = top.getChildAt(i);
      if (node instanceof BrowserItemAdaptor) {
        BrowserItemAdaptor o = (BrowserItemAdaptor)node;
        BrowserItem item = o.getItem();
        // Matches by reference, not equals.
        if (item == n)
          return o;
      } else if (!(node instanceof PathItemAdaptor)) {
        AppLogger.firewall(NL_UNEXPECTED_NODE + (node == null ? NL_NULL : node.getClass().getName()));
      }
    }

    return null;
  }

  public BrowserItemAdaptor find(BrowserItem item) {

    return find((BrowserItemAdaptor)getRoot(), item);
  }

  public void remove(BrowserItem item) {
    BrowserItem parent = item.getParent();
    // An item without a parent has no node to remove, so nothing happens.
    if (parent == null) {
      return;
    }

    BrowserItemAdaptor adaptor = find(item.getParent());
    if (adaptor == null) {
      return;
    }

    int index = adaptor.find(item);

    int[] childIndex = new int[1];
    childIndex[0] = index;
    Object[] removedArray = new Object[1];
    // The node is taken before removal, since the listener event needs it.
    removedArray[0] = adaptor.getChildAt(index);

    adaptor.remove(index);
    nodesWereRemoved(adaptor, childIndex, removedArray);
  }
}
