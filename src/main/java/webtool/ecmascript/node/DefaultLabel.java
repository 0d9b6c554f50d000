package webtool.ecmascript.node;

/**
 * The default label of a switch body.
 */
public class DefaultLabel extends Label {
    private static final String NL_DEFAULT = "default";

    public String getName() {
        return NL_DEFAULT;
    }

    public void accept(LabelVisitor v) {
        v.visit(this);
    }
}
