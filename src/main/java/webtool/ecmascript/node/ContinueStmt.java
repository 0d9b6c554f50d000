/*
 * Records a continue statement's line and its label string exactly as given, and dispatches to the
 * visitor; the label is not adopted, since it is not a node.
 */
package webtool.ecmascript.node;

/**
 * A continue statement with its optional label.
 */
public class ContinueStmt extends StmtNode {
    private String label;

    public ContinueStmt(int line, String label) {
        super(line);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
