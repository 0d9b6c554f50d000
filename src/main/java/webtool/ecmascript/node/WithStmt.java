/*
 * Holds a with statement's object expression and its body. Both go through adopt at construction
 * and are read back by the two getters. visit hands the node to the matching NodeVisitor overload.
 */
package webtool.ecmascript.node;

/**
 * A with statement.
 */
public class WithStmt extends StmtNode {
    private Node with;
    private Node body;

    public WithStmt(int line, Node with, Node body) {
        super(line);
        this.with = adopt(with);
        this.body = adopt(body);
    }

    public Node getWith() {
        return with;
    }

    public Node getBody() {
        return body;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
