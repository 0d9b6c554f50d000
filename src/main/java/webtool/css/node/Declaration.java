package webtool.css.node;

/**
 * A declaration inside a rule set or an @font-face rule.
 */
public abstract class Declaration extends CSSNode {
}
