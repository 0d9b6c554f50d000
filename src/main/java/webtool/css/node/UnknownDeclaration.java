package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * A declaration that was not parsed; its text is kept.
 */
public class UnknownDeclaration extends Declaration {
    private String body;

    public UnknownDeclaration(String body, int line) {
        this.body = body;
        setLine(line);
    }

    public String body() {
        return body;
    }

    public String toString() {
        return body;
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
