/*
 * Node for "~a" with one operand; visit calls the matching visitor overload.
 */
package webtool.ecmascript.node;

/**
 * The bitwise not (~).
 */
public class BitNotExpr extends UnaryExpr {

    public BitNotExpr(int line, Node op) {
        super(line, op);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
