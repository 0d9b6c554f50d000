package webtool.path;

/**
 * Represents a task that is a part of a pathitem.
 *
 */

public class Task {
	/**
	 * Link used by TaskList to chain tasks into a singly linked queue.
	 */
	Task next = null;
	BrowserItem item;
	boolean isNew = false;

	public Task(BrowserItem i) {
		item = i;
	}

	public BrowserItem getItem() {
		return item;
	}

	String displayString() {
		return item.displayString();
	}
}
