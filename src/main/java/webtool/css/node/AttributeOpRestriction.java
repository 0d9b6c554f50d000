/*
 * Holds an attribute test with a comparison. CSSParser builds it with op taken from the token kind
 * and the value already stripped of quotes.
 */
package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * The restriction [attribute op value]; op is 0 for =, 1 for ~= and 2 for |=.
 */
public class AttributeOpRestriction extends SelectorRestriction {
    /**
     * Indexed by op, so op must be 0, 1 or 2 for toString to work; toString always quotes the
     * value, as in [lang|="en"].
     */
    private static final String[] OPS = {"=", "~=", "|="};
    private String attribute;
    private int op;
    private String value;

    public AttributeOpRestriction(String attribute, int op, String value) {
        this.attribute = attribute;
        this.op = op;
        this.value = value;
    }

    public String attribute() {
        return attribute;
    }

    public int getOp() {
        return op;
    }

    public String value() {
        return value;
    }

    public String toString() {
        return "[" + attribute + OPS[op] + "\"" + value + "\"]";
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
