/*
 * Wraps the operand of a postfix increment and dispatches to the visitor.
 */
package webtool.ecmascript.node;

/**
 * The postfix increment.
 */
public class PostIncrementExpr extends UnaryExpr {

    public PostIncrementExpr(int line, Node op) {
        super(line, op);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
