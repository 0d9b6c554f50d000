/*
 * Orders an object against a tree node by comparing it with the node's user object.
 */
package webtool.errview;

import com.ellelia.gui.ActiveMutableTreeNode;

import webtool.site.WebItemReference;
import webtool.site.WebItemSorter;

class WebItemErrorSorter extends WebItemSorter
{

  @Override
  public int compare( Object a, Object b )
  {
    // b is a tree node; compare against its user object
    Object b1 = ((ActiveMutableTreeNode) b).getUserObject();
    // Web item references use WebItemSorter's order unless the node holds a String; everything
    // else compares toString text case-insensitively.
    if ( (a instanceof WebItemReference) && !(b1 instanceof String) ) {
      return super.compare( a, b1 );
    }
    return a.toString().compareToIgnoreCase( b1.toString() );
  }

}
