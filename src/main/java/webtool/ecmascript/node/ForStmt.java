/*
 * Holds a for loop's initialiser, test, update and body as adopted children and dispatches to the
 * visitor.
 */
package webtool.ecmascript.node;

/**
 * A for loop; any of its three header expressions may be null.
 */
public class ForStmt extends StmtNode {
    private Node e1;
    private Node e2;
    private Node e3;
    private Node body;

    public ForStmt(int line, Node e1, Node e2, Node e3, Node body) {
        super(line);
        // adopt passes a null header part through unchanged, so an empty clause, such as the test
        // in for(;;), stays null.
        this.e1 = adopt(e1);
        this.e2 = adopt(e2);
        this.e3 = adopt(e3);
        this.body = adopt(body);
    }

    public Node getE1() {
        return e1;
    }

    public Node getE2() {
        return e2;
    }

    public Node getE3() {
        return e3;
    }

    public Node getBody() {
        return body;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
