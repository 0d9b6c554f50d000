/*
 * Wraps the operand of a prefix decrement and dispatches to the visitor.
 */
package webtool.ecmascript.node;

/**
 * The prefix decrement.
 */
public class PreDecrementExpr extends UnaryExpr {

    public PreDecrementExpr(int line, Node op) {
        super(line, op);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
