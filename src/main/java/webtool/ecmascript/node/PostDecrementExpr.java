/*
 * Wraps the operand of a postfix decrement and dispatches to the visitor.
 */
package webtool.ecmascript.node;

/**
 * The postfix decrement.
 */
public class PostDecrementExpr extends UnaryExpr {

    public PostDecrementExpr(int line, Node op) {
        super(line, op);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
