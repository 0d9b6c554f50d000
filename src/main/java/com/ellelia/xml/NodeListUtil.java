package com.ellelia.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Comparing DOM node lists. */
public class NodeListUtil {

    private NodeListUtil() {
    }

    /** True when the list holds the same nodes, in the same order, as the array. */
    public static boolean contentEquals(NodeList list, Node[] nodes) {
        if (list == null || nodes == null) {
            return list == null && nodes == null;
        }
        if (list.getLength() != nodes.length) {
            return false;
        }
        for (int i = 0; i < nodes.length; i++) {
            if (list.item(i) != nodes[i]) {
                return false;
            }
        }
        return true;
    }
}
