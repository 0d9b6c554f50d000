package webtool.css.node;

/**
 * A condition attached to a simple selector: a class, id, attribute or pseudo-class.
 */
public abstract class SelectorRestriction extends Selector {
}
