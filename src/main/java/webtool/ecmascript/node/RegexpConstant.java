package webtool.ecmascript.node;

/**
 * A regular expression literal; its text is the source spelling /body/flags.
 */
public class RegexpConstant extends ConstantNode {

    public RegexpConstant(int line, String text) {
        super(line, text);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
