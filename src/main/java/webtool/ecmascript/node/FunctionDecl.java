package webtool.ecmascript.node;

import java.util.Vector;

/**
 * A function declaration, or a function literal inside an expression; the name of an anonymous
 * function is null.
 */
public class FunctionDecl extends DeclNode {
    private String name;
    private Vector parms;
    private Node body;
    private boolean literal;

    public FunctionDecl(int line, String name, Vector parms, Node body, boolean literal) {
        super(line);
        this.name = name;
        this.parms = adopt(parms);
        this.body = adopt(body);
        this.literal = literal;
    }

    public String getName() {
        return name;
    }

    /** The parameters as VarRef nodes. */
    public Vector getParms() {
        return parms;
    }

    public Node getBody() {
        return body;
    }

    /** Whether the function is written inside an expression. */
    public boolean isLiteral() {
        return literal;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
