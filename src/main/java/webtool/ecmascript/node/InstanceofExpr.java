/*
 * Holds the value and the constructor of an instanceof test and dispatches to the visitor.
 */
package webtool.ecmascript.node;

/**
 * The binary "instanceof" expression.
 */
public class InstanceofExpr extends BinaryExpr {

    public InstanceofExpr(int line, Node op1, Node op2) {
        super(line, op1, op2);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
