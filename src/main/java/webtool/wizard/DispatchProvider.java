/*
 * Supplies the dispatch enforcer for a node, which DispatchOutput skips when null.
 */
package webtool.wizard;

public interface DispatchProvider {
    public DispatchEnforcer getDispatchEnforcer(Object node);
}
