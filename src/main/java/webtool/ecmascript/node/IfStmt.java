package webtool.ecmascript.node;

/**
 * An if statement; its body is the then-part and the else-part may be null.
 */
public class IfStmt extends CondStmt {
    private Node elsePart;

    public IfStmt(int line, Node cond, Node then, Node elsePart) {
        super(line, cond, then);
        this.elsePart = adopt(elsePart);
    }

    public Node getThen() {
        return getBody();
    }

    public Node getElse() {
        return elsePart;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
