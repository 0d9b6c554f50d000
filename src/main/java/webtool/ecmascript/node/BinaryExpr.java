/*
 * Base of two-operand nodes. It passes each operand through adopt and keeps it, and leaves visit
 * to subclasses.
 */
package webtool.ecmascript.node;

/**
 * An operator with two operands.
 */
public abstract class BinaryExpr extends Node {
    private Node op1;
    private Node op2;

    protected BinaryExpr(int line, Node op1, Node op2) {
        super(line);
        this.op1 = adopt(op1);
        this.op2 = adopt(op2);
    }

    public Node getOp1() {
        return op1;
    }

    public Node getOp2() {
        return op2;
    }
}
