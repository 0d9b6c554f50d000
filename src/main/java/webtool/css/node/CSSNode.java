package webtool.css.node;

import webtool.css.CSSTraversal;
import webtool.css.CSSVisitor;

/**
 * Base of every CSS syntax-tree node: its source line and the dispatch to a CSSVisitor.
 */
public abstract class CSSNode {
    private int line;

    /** Calls the visit method of v that matches this node's class. */
    public abstract void accept(CSSVisitor v);

    /** Walks the children of this node by letting each accept t; a leaf has none. */
    public void visit(CSSTraversal t) {
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }
}
