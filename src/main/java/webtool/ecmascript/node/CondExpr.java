/*
 * Holds the test, the true branch and the false branch of a conditional expression, each adopted
 * as a child so its parent is this node, and dispatches to the visitor.
 */
package webtool.ecmascript.node;

/**
 * The conditional expression op1 ? op2 : op3.
 */
public class CondExpr extends Node {
    private Node op1;
    private Node op2;
    private Node op3;

    public CondExpr(int line, Node op1, Node op2, Node op3) {
        super(line);
        this.op1 = adopt(op1);
        this.op2 = adopt(op2);
        this.op3 = adopt(op3);
    }

    public Node getOp1() {
        return op1;
    }

    public Node getOp2() {
        return op2;
    }

    public Node getOp3() {
        return op3;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
