package com.ellelia.xml;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Walks a DOM subtree in document order, calling action on each node, an element's attributes
 * before its children; when action returns false the node's subtree is skipped.
 */
public abstract class XMLTraversal extends XMLVisitor {

    /** Handles one node; false skips its attributes and children. */
    public abstract boolean action(Node n);

    public void doVisit(Object obj) {
        if (!(obj instanceof Node)) {
            super.doVisit(obj);
            return;
        }
        Node node = (Node)obj;
        if (!action(node)) {
            return;
        }
        NamedNodeMap attrs = node.getAttributes();
        if (attrs != null) {
            for (int i = 0; i < attrs.getLength(); i++) {
                action(attrs.item(i));
            }
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            doVisit(child);
        }
    }
}
