package com.ellelia.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/** Finds the parent of a DOM node; for an attribute, the element that owns it. */
public class NodeParentFinder {

    private Node node;

    public NodeParentFinder(Node node) {
        this.node = node;
    }

    public Node getParent() {
        if (node == null) {
            return null;
        }
        if (node instanceof Attr) {
            return ((Attr)node).getOwnerElement();
        }
        return node.getParentNode();
    }
}
