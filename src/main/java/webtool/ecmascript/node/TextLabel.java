/*
 * Wraps a named label's text, returns it from both getText and getName, and dispatches to the
 * label visitor.
 */
package webtool.ecmascript.node;

/**
 * A named statement label.
 */
public class TextLabel extends Label {
    private String text;

    public TextLabel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return text;
    }

    public void accept(LabelVisitor v) {
        v.visit(this);
    }
}
