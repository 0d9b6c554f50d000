/*
 * Joins two selectors with a combinator. CSSParser.selector nests these to the left, so div p > a
 * is ((div p) > a), and visit walks left before right.
 */
package webtool.css.node;

import webtool.css.CSSTraversal;
import webtool.css.CSSVisitor;

/**
 * Two selectors joined by a combinator: 0 for descendant (a space), or the character '>' or '+'.
 */
public class ComboSelector extends Selector {
    private Selector lhs;
    private int op;
    private Selector rhs;

    public ComboSelector(Selector lhs, int op, Selector rhs) {
        this.lhs = lhs;
        this.op = op;
        this.rhs = rhs;
    }

    public Selector getLHS() {
        return lhs;
    }

    public int getOp() {
        return op;
    }

    public Selector getRHS() {
        return rhs;
    }

    public void visit(CSSTraversal t) {
        lhs.accept(t);
        rhs.accept(t);
    }

    public String toString() {
        // op 0 prints as a single space, while > and + are cast back to char and printed between
        // spaces, as in ul > li.
        return lhs + (op == 0 ? " " : " " + (char) op + " ") + rhs;
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
