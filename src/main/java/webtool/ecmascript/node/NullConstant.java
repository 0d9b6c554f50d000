/*
 * The literal null; its fixed source text "null" is what toString returns.
 */
package webtool.ecmascript.node;

/**
 * The literal null.
 */
public class NullConstant extends ConstantNode {

    public NullConstant(int line) {
        super(line, "null");
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
