package webtool.css.node;

/**
 * An @-rule; its name is the text after the @.
 */
public abstract class AtRule extends CSSNode {
    private String name;

    protected AtRule(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public String toString() {
        return "@" + name;
    }
}
