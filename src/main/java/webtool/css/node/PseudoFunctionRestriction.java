/*
 * Holds the name and the raw argument text of a functional pseudo-class condition; the arguments
 * are kept unparsed. toString rebuilds the source form, so tag lang with args en prints :lang(en).
 */
package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * The restriction :function(args), such as :lang(en).
 */
public class PseudoFunctionRestriction extends SelectorRestriction {
    private String tag;
    private String args;

    public PseudoFunctionRestriction(String tag, String args) {
        this.tag = tag;
        this.args = args;
    }

    public String tag() {
        return tag;
    }

    public String args() {
        return args;
    }

    public String toString() {
        return ":" + tag + "(" + args + ")";
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
