/*
 * Base for one-operand nodes: stores the operand after passing it through adopt, and getOp gives
 * it to subclasses and visitors.
 */
package webtool.ecmascript.node;

/**
 * An operator with one operand.
 */
public abstract class UnaryExpr extends Node {
    private Node op;

    protected UnaryExpr(int line, Node op) {
        super(line);
        this.op = adopt(op);
    }

    public Node getOp() {
        return op;
    }
}
