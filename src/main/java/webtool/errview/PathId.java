/*
 * Pairs a PathItem with an int id and shows it as a label of the item's browser depth, or opens it
 * in a PathDialog.
 */
package webtool.errview;

import webtool.app.WebtoolConstants;
import webtool.path.PathItem;
import webtool.path.gui.PathDialog;

class PathId {
  PathItem item;
  int id;

  PathId(PathItem theItem, int theId) {
    item = theItem;
    // The depth is read once here, so later changes to the browser item's depth are not reflected
    // in toString.
    depth = theItem.getBrowserItem().getDepth();
    id = theId;
  }

  public String toString() {
    return WebtoolConstants.get("path.at.depth.compound", Integer.toString(depth));
  }

  void view() {
    new PathDialog(item);
  }

  private int depth;
}
