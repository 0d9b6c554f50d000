/*
 * Holds an @charset rule. Its value is the string token image from CSSParser.charsetBody, so
 * toString gives @ + name + space + the quoted value.
 */
package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * An @charset rule; its value keeps the quotes.
 */
public class CharSetRule extends AtRule {
    private String value;

    public CharSetRule(String tag, String value) {
        super(tag);
        this.value = value;
    }

    public String value() {
        return value;
    }

    public String toString() {
        return super.toString() + " " + value;
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
