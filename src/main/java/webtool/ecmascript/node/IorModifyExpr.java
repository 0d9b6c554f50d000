/*
 * A "|=" assignment: it inherits getLeftOp from ModifyExpr but dispatches to its own visitor
 * overload.
 */
package webtool.ecmascript.node;

/**
 * The compound assignment "|=".
 */
public class IorModifyExpr extends ModifyExpr {

    public IorModifyExpr(int line, Node op1, Node op2) {
        super(line, op1, op2);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
