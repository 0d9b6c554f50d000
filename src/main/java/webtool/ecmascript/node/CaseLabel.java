/*
 * A switch case label. It keeps its case expression as given, without passing it through adopt,
 * always reports the name "case", and is dispatched through a LabelVisitor.
 */
package webtool.ecmascript.node;

/**
 * A case label of a switch body.
 */
public class CaseLabel extends Label {
    private static final String NL_CASE = "case";
    private Node expr;

    public CaseLabel(Node expr) {
        this.expr = expr;
    }

    public Node getExpr() {
        return expr;
    }

    public String getName() {
        return NL_CASE;
    }

    public void accept(LabelVisitor v) {
        v.visit(this);
    }
}
