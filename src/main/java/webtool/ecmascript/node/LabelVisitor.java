package webtool.ecmascript.node;

/**
 * A visitor over the three kinds of statement label.
 */
public interface LabelVisitor {
    public void visit(TextLabel label);
    public void visit(CaseLabel label);
    public void visit(DefaultLabel label);
}
