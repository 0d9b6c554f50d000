package webtool.html;

import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.ranges.Range;

/**
 * A component of a rendered view that adds its own items to the popup menu of the view.
 */
public interface RendererMenuItemProvider
{
	/** The menu items for the node under the mouse and the selection, which may be null. */
	Iterator getMenuItems(Node node, Range selection);
}
