/*
 * Holds the key and the object of an "in" test and dispatches to the visitor.
 */
package webtool.ecmascript.node;

/**
 * The binary "in" expression.
 */
public class InExpr extends BinaryExpr {

    public InExpr(int line, Node op1, Node op2) {
        super(line, op1, op2);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
