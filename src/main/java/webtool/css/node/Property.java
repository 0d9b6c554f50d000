package webtool.css.node;

/**
 * A declaration of a property in a rule set.
 */
public class Property extends SimpleDeclaration {

    public Property(String name, Expr expr, boolean priority) {
        super(name, expr, priority);
    }
}
