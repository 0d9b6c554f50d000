/*
 * Chooser node client that maps a begin tag to the node returned by its getOverlap, and maps any
 * other node to null.
 */
package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;

import webtool.wizard.ChooserNodeClient;

import wizard.rule.NodeComponent;

/**
 * Selects the node overlapping a begin tag.
 */
public class OverlapNodeClient extends ChooserNodeClient
{
    public OverlapNodeClient(NodeComponent c, HTMLEnforcerCreator ec) {
        super(c, ec);
    }


    public Object getNode(Object node) {
        if (node instanceof BeginAnchor) {
            return ((BeginAnchor) node).getOverlap();
        } else {
            return null;
        }
    }
}
