package webtool.ecmascript.node;

/**
 * A literal constant; toString gives its source spelling.
 */
public abstract class ConstantNode extends Node {
    private String text;

    protected ConstantNode(int line, String text) {
        super(line);
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
