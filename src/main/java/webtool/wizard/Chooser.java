package webtool.wizard;

/**
 * Node predicate used by ChooserNodeClient. A call may be interrupted.
 */
public interface Chooser {

    /**
     * Determine whether the specified node satisfies this component.
     */
    public boolean accept(Object inNode) throws InterruptedException;
}
