package webtool.ecmascript.node;

import java.util.Vector;

/**
 * A function call: op1 is the callee, op2 the argument nodes.
 */
public class CallExpr extends Node {
    private Node op1;
    private Vector op2;

    public CallExpr(int line, Node op1, Vector op2) {
        super(line);
        this.op1 = adopt(op1);
        this.op2 = adopt(op2);
    }

    public Node getOp1() {
        return op1;
    }

    public Vector getOp2() {
        return op2;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
