/*
 * Wraps the operand of a prefix increment and dispatches to the visitor.
 */
package webtool.ecmascript.node;

/**
 * The prefix increment.
 */
public class PreIncrementExpr extends UnaryExpr {

    public PreIncrementExpr(int line, Node op) {
        super(line, op);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
