package webtool.ecmascript.node;

import java.util.Vector;

/**
 * An object literal; its body holds ObjectProperty entries.
 */
public class ObjectLiteral extends Node {
    private Vector body;

    public ObjectLiteral(int line, Vector body) {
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
