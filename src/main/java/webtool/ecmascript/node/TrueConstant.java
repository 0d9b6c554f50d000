/*
 * Constant node for the literal true, built with the text "true"; visit passes it to the
 * NodeVisitor.
 */
package webtool.ecmascript.node;

/**
 * The literal true.
 */
public class TrueConstant extends ConstantNode {

    public TrueConstant(int line) {
        super(line, "true");
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
