/*
 * Node for unary plus over one operand; visit calls the NodeVisitor overload for this type.
 */
package webtool.ecmascript.node;

/**
 * The unary plus.
 */
public class UnaryPlusExpr extends UnaryExpr {

    public UnaryPlusExpr(int line, Node op) {
        super(line, op);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
