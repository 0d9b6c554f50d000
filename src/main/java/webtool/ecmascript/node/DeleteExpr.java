/*
 * Wraps the operand of a delete operator and dispatches to the visitor's own overload for it.
 */
package webtool.ecmascript.node;

/**
 * The delete operator.
 */
public class DeleteExpr extends UnaryExpr {

    public DeleteExpr(int line, Node op) {
        super(line, op);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
