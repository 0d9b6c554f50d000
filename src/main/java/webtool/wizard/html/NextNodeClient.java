/*
 * Indirect node client that treats the node after the given HTML node as its single node and every
 * later node as its elements, in document order. The given node itself is never included.
 */
package webtool.wizard.html;

import com.ellelia.html.HTMLNode;

import java.util.Enumeration;

import wizard.rule.NodeComponent;

public final class NextNodeClient extends HTMLIndirectNodeClient {

    public NextNodeClient(NodeComponent nc, HTMLEnforcerCreator ec) {
        super(nc, ec);
    }

    public Object getNode(Object node) {
        return ((HTMLNode) node).getNext();
    }

    public final Enumeration getElements(Object node) {
        return new NextEnumerator(((HTMLNode) node).getNext());
    }
}
