/*
 * Holds a for-in loop's variable expression, object expression and body, adopting each as a child,
 * and dispatches to the visitor, which walks them in that order.
 */
package webtool.ecmascript.node;

/**
 * A for-in loop: e1 is the variable, e2 the object.
 */
public class ForInStmt extends StmtNode {
    private Node e1;
    private Node e2;
    private Node body;

    public ForInStmt(int line, Node e1, Node e2, Node body) {
        super(line);
        this.e1 = adopt(e1);
        this.e2 = adopt(e2);
        this.body = adopt(body);
    }

    public Node getE1() {
        return e1;
    }

    public Node getE2() {
        return e2;
    }

    public Node getBody() {
        return body;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
