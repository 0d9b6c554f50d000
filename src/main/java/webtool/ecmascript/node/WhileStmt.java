/*
 * Loop node whose condition and body are kept by CondStmt; visit dispatches it to the NodeVisitor.
 */
package webtool.ecmascript.node;

/**
 * A while loop.
 */
public class WhileStmt extends CondStmt {

    public WhileStmt(int line, Node cond, Node body) {
        super(line, cond, body);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
