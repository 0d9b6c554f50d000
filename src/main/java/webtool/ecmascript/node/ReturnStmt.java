package webtool.ecmascript.node;

/**
 * A return statement with its optional value.
 */
public class ReturnStmt extends StmtNode {
    private Node body;

    public ReturnStmt(int line, Node body) {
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
