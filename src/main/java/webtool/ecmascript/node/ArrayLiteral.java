package webtool.ecmascript.node;

import java.util.Vector;

/**
 * An array literal; a null element is a hole, as in [1,,3].
 */
public class ArrayLiteral extends Node {
    private Vector body;

    public ArrayLiteral(int line, Vector body) {
        super(line);
        this.body = adopt(body);
    }

    public Vector getBody() {
        return body;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
