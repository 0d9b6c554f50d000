/*
 * The literal false; its fixed source text "false" is what toString returns.
 */
package webtool.ecmascript.node;

/**
 * The literal false.
 */
public class FalseConstant extends ConstantNode {

    public FalseConstant(int line) {
        super(line, "false");
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
