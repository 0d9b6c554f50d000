package webtool.ecmascript.node;

/**
 * The label of a LabelStmt.
 */
public abstract class Label {

    public abstract String getName();

    /** Calls the visit method of v that matches this label's class. */
    public abstract void accept(LabelVisitor v);
}
