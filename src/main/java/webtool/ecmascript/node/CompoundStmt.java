package webtool.ecmascript.node;

/**
 * An expression statement; a null body is the empty statement.
 */
public class CompoundStmt extends StmtNode {
    private Node body;

    public CompoundStmt(int line, Node body) {
        super(line);
        this.body = adopt(body);
    }

    public Node getBody() {
        return body;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
