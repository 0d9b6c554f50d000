package webtool.ecmascript.node;

/**
 * A string literal; its text is the source spelling with its quotes.
 */
public class StringConstant extends ConstantNode {

    public StringConstant(int line, String text) {
        super(line, text);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
