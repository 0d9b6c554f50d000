/*
 * Keeps source parentheses as a unary node with its own visitor overload.
 */
package webtool.ecmascript.node;

/**
 * The parenthesised expression.
 */
public class ParenExpr extends UnaryExpr {

    public ParenExpr(int line, Node op) {
        super(line, op);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
