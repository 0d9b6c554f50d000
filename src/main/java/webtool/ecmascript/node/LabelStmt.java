package webtool.ecmascript.node;

/**
 * A labelled statement: a text label, or a case or default label in a switch body.
 */
public class LabelStmt extends StmtNode {
    private Label label;
    private Node stmt;

    public LabelStmt(int line, Label label, Node stmt) {
        super(line);
        this.label = label;
        this.stmt = adopt(stmt);
        if (label instanceof CaseLabel) {
            adopt(((CaseLabel) label).getExpr());
        }
    }

    public Label getLabel() {
        return label;
    }

    public Node getStmt() {
        return stmt;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
