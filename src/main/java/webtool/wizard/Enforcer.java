/*
 * Contract for running a search from a start node, resetting, and running collectors.
 */
package webtool.wizard;

public interface Enforcer {

    public abstract void search(Object startNode) throws InterruptedException;

    public abstract void reset();

    public abstract void doCollectors() throws InterruptedException;
}
