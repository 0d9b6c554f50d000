/*
 * Wraps the operand of a unary minus and dispatches to the visitor.
 */
package webtool.ecmascript.node;

/**
 * The unary minus.
 */
public class NegateExpr extends UnaryExpr {

    public NegateExpr(int line, Node op) {
        super(line, op);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
