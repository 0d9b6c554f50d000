/*
 * Node for the void operator over one operand; visit dispatches it to the NodeVisitor.
 */
package webtool.ecmascript.node;

/**
 * The void operator.
 */
public class VoidExpr extends UnaryExpr {

    public VoidExpr(int line, Node op) {
        super(line, op);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
