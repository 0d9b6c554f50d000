package webtool.diff;

/**
 * An action offered on a reported difference that makes later runs ignore it.
 */
public abstract class IgnoreDifference
{
    /**
     * Answers the label of the action.
     */
    public abstract String getName();

    /**
     * Answers whether there is a difference the action can ignore.
     */
    public abstract boolean hasDiffer();

    /**
     * Ignores the difference from now on.
     * @param source what the action was started from, or null
     */
    public abstract void ignoreDifference(Object source);
}
