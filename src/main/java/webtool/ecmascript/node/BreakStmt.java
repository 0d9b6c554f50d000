/*
 * Node for a break statement. The label is stored exactly as passed in, and visit calls the
 * visitor's overload for this type.
 */
package webtool.ecmascript.node;

/**
 * A break statement with its optional label.
 */
public class BreakStmt extends StmtNode {
    private String label;

    public BreakStmt(int line, String label) {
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
