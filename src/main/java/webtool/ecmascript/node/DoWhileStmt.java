/*
 * Builds a do-while loop, passing its body-first arguments into CondStmt's condition-first
 * constructor.
 */
package webtool.ecmascript.node;

/**
 * A do-while loop.
 */
public class DoWhileStmt extends CondStmt {

    public DoWhileStmt(int line, Node body, Node cond) {
        super(line, cond, body);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
