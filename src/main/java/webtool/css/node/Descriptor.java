package webtool.css.node;

/**
 * A declaration of a descriptor in an @font-face rule.
 */
public class Descriptor extends SimpleDeclaration {

    public Descriptor(String name, Expr expr, boolean priority) {
        super(name, expr, priority);
    }
}
