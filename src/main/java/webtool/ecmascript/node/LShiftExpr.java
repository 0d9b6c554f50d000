/*
 * Holds the value and the shift count of a left shift and dispatches to the visitor.
 */
package webtool.ecmascript.node;

/**
 * The binary "<<" expression.
 */
public class LShiftExpr extends BinaryExpr {

    public LShiftExpr(int line, Node op1, Node op2) {
        super(line, op1, op2);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
