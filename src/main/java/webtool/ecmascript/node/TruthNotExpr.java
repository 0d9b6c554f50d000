/*
 * Node for logical not over one operand; visit calls the NodeVisitor overload for this type.
 */
package webtool.ecmascript.node;

/**
 * The logical not (!).
 */
public class TruthNotExpr extends UnaryExpr {

    public TruthNotExpr(int line, Node op) {
        super(line, op);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
