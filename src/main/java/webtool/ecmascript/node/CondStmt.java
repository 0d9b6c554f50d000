package webtool.ecmascript.node;

/**
 * A statement governed by one expression: if, switch, while and do-while.
 */
public abstract class CondStmt extends StmtNode {
    private Node cond;
    private Node body;

    protected CondStmt(int line, Node cond, Node body) {
        super(line);
        this.cond = adopt(cond);
        this.body = adopt(body);
    }

    public Node getCond() {
        return cond;
    }

    public Node getBody() {
        return body;
    }
}
