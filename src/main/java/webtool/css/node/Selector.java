package webtool.css.node;

/**
 * A selector of a rule set.
 */
public abstract class Selector extends CSSNode {
}
