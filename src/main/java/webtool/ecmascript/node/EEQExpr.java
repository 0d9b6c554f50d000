/*
 * Holds both operands of a strict equality test and dispatches to the visitor.
 */
package webtool.ecmascript.node;

/**
 * The binary "===" expression.
 */
public class EEQExpr extends BinaryExpr {

    public EEQExpr(int line, Node op1, Node op2) {
        super(line, op1, op2);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
