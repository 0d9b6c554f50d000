/*
 * A leaf node for the keyword this, holding only its source line.
 */
package webtool.ecmascript.node;

/**
 * The keyword this.
 */
public class ThisDecl extends DeclNode {

    public ThisDecl(int line) {
        super(line);
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
