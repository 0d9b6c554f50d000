package webtool.path;

/**
 * Additional actions to take while following a path.
 */
public interface PathAction {

	/**
	 * Called before navigating to any page in the path.
	 *
	 * @throws InterruptedException if execution should stop
	 */
	public void everyPageAction() throws InterruptedException;

	/**
	 * Called when execution stops.
	 *
	 * @param firewall  whether execution stopped because of a
	 *                  firewall condition
	 * @throws InterruptedException if execution has already
	 *                              stopped once
	 */
	public void endAction(boolean firewall) throws InterruptedException;
}
