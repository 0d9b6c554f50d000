/*
 * Walks a BrowserItem tree depth-first in post-order, handing each browser item to the PathVisitor
 * after all of its children, and then, if asked, each of that item's path items.
 */
package webtool.path;

import java.util.Enumeration;
import java.util.Vector;

public class PathIterator
{
    protected PathVisitor visitor;

    public PathIterator(PathVisitor visitor)
    {
        this.visitor = visitor;        
    }

    public void visit(BrowserItem item, boolean visitPathItems)
    {
        Vector v = item.getChildren();
        if (v != null) {
            for (Enumeration en = v.elements(); en.hasMoreElements();) {
                visit((BrowserItem)en.nextElement(), visitPathItems);
            }
        }
        // This runs after the recursion, so children always reach the visitor before their parent
        // does.
        visitor.action(item);
        if (visitPathItems) {
            for (Enumeration en = item.getItems(); en.hasMoreElements();) {
                visitor.action(en.nextElement());
            }
        }
    }
}
