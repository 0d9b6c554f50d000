/*
 * Holds both operands of a binary subtraction and dispatches to the visitor's own overload for it.
 */
package webtool.ecmascript.node;

/**
 * The binary "-" expression.
 */
public class MinusExpr extends BinaryExpr {

    public MinusExpr(int line, Node op1, Node op2) {
        super(line, op1, op2);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
