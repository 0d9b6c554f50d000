package webtool.ecmascript.node;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base of every ECMAScript syntax-tree node: its source line, the node that holds it and the
 * dispatch to a NodeVisitor.
 */
public abstract class Node {
    private int line;
    private Node parent;

    protected Node(int line) {
        this.line = line;
    }

    /** Calls the visit method of v that matches this node's class. */
    public abstract void visit(NodeVisitor v);

    public int getLine() {
        return line;
    }

    /** A short identity of this node, for debugging output. */
    public String getAddress() {
        return Integer.toHexString(System.identityHashCode(this));
    }

    /**
     * The statements and functions that enclose this node, innermost first. A node inside a
     * top-level statement has one entry; a top-level statement has none.
     */
    public Vector<Node> getContext() {
        Vector<Node> v = new Vector<Node>();
        for (Node p = parent; p != null; p = p.parent) {
            if (p instanceof StmtNode || p instanceof FunctionDecl) {
                v.addElement(p);
            }
        }
        return v;
    }

    /** The innermost enclosing statement or function, or null at the top level. */
    public Node getDirectContext() {
        Vector<Node> v = getContext();
        return v.isEmpty() ? null : v.firstElement();
    }

    /** Makes this node the holder of n, which may be null. */
    protected Node adopt(Node n) {
        if (n != null) {
            n.parent = this;
        }
        return n;
    }

    /** Adopts every node of v, and the values of object-literal properties. */
    protected Vector adopt(Vector v) {
        if (v != null) {
            for (Enumeration en = v.elements(); en.hasMoreElements(); ) {
                Object o = en.nextElement();
                if (o instanceof Node) {
                    adopt((Node) o);
                } else if (o instanceof ObjectProperty) {
                    adopt(((ObjectProperty) o).getValue());
                }
            }
        }
        return v;
    }
}
