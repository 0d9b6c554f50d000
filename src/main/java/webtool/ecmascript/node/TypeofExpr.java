/*
 * Node for the typeof operator over one operand; visit dispatches it to the matching NodeVisitor
 * overload.
 */
package webtool.ecmascript.node;

/**
 * The typeof operator.
 */
public class TypeofExpr extends UnaryExpr {

    public TypeofExpr(int line, Node op) {
        super(line, op);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
