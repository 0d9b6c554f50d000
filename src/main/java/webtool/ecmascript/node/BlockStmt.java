package webtool.ecmascript.node;

import java.util.Vector;

/**
 * A block of statements in braces; also the body of a function or a switch.
 */
public class BlockStmt extends StmtNode {
    private Vector body;

    public BlockStmt(int line, Vector body) {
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
