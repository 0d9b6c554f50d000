package webtool.css.node;

/**
 * A value expression of a declaration.
 */
public abstract class Expr extends CSSNode {
}
