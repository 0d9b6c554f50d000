/*
 * Holds the Vector of declarations of one var statement, passed through adopt at construction and
 * returned by getVars; visit dispatches it to the NodeVisitor.
 */
package webtool.ecmascript.node;

import java.util.Vector;

/**
 * A var statement with its VarDecl nodes.
 */
public class VarStmt extends StmtNode {
    private Vector vars;

    public VarStmt(int line, Vector vars) {
        super(line);
        this.vars = adopt(vars);
    }

    public Vector getVars() {
        return vars;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
