package webtool.ecmascript.node;

import java.util.Vector;

/**
 * A new expression; the arguments are null when the source has no parentheses.
 */
public class NewExpr extends Node {
    private Node type;
    private Vector args;

    public NewExpr(int line, Node type, Vector args) {
        super(line);
        this.type = adopt(type);
        this.args = adopt(args);
    }

    public Node getType() {
        return type;
    }

    public Vector getArgs() {
        return args;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
