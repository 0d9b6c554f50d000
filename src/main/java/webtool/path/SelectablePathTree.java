/*
 * Lets a user mark items of a path tree. Each mark is a per-item Mark stored in the item's data
 * under the configured type's name, and marked items are also kept in a table so they can be
 * listed or cleared. Marking or unmarking changes a child counter on every ancestor's mark, so a
 * parent can reflect marks below it. Non-lazy changes update icons and reload the model, restoring
 * the tree's view state through a snapshot; lazy changes skip both so a batch can be applied
 * first.
 */
package webtool.path;

import com.ellelia.gui.ComponentProvider;
import com.ellelia.swing.TreeSnapshot;
import com.ellelia.swing.TreeUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import webtool.gui.SiteTreeCellRenderer;
import webtool.path.gui.Mark;

/**
 * This class adds the capability of selecting specific paths from the site tree while keeping the multiselect
 * tree functionality on. This class is meant for dialogs that allow the selecting of paths (not items, just
 * the paths).
 *
 */

public class SelectablePathTree extends PathTree {

	/**
	 * Prototype mark: its name is the data key for every item's mark, and newMark creates each
	 * item's own mark.
	 */
	private Mark type;
	/**
	 * Maps each marked item to itself, so it works as a set of marked items.
	 */
	private Hashtable checkedItems;
	/**
	 * Initializer.
	 */
	public SelectablePathTree(ProjectPathAdaptor top, Mark type, boolean showExpandCollapse, boolean showPathItems) {
		super(top, showExpandCollapse, showPathItems);
		this.type = type;
		this.checkedItems = new Hashtable();
		this.setOpaque(true);
	}

	public SelectablePathTree(ComponentProvider parent, ProjectPathAdaptor top, Mark type, boolean showExpandCollapse, boolean showPathItems) {
		this(top, type, showExpandCollapse, showPathItems);

		this.setCellRenderer(new SiteTreeCellRenderer(parent));
	}

	/**
	 * The snapshot is taken before the reload and applied after it, so the view state TreeUtil
	 * captures survives the reload; the cast requires a BrowserItemCacheSystemModel.
	 */
	public void refresh() {
		BrowserItemCacheSystemModel m = (BrowserItemCacheSystemModel)this.getModel();
		TreeSnapshot s = TreeUtil.makeSnapshot(this);
		m.reload();
		TreeUtil.applySnapshot(this, s);
	}

	public void toggleMark(BrowserItem bItem) {
		Mark mark = this.getItemMark(bItem);
		this.setMark(bItem, (mark.isUsed()) ? false : true);
	}

	public void setMark(BrowserItem bItem, boolean turnOn, boolean lazy) {
		
		Mark mark = this.getItemMark(bItem);
		// Returning early on an unchanged state keeps an item from being counted twice in its
		// ancestors' counters.
		if(mark.isUsed() == turnOn) {
			return;
		}
		mark.setUsed(turnOn);
		this.updateMarkedItems(bItem, turnOn);
		
		// For example, marking an item with two ancestors adds 1 to both their counters, and
		// unmarking it subtracts 1 from both.
		int increment = (turnOn) ? 1 : -1;
		
		this.incrementAllParentsBy(bItem, increment, lazy);

		if(!lazy) {
			bItem.iconStateChanged();
			this.refresh();
		}
	}
	
	public void setMark(BrowserItem bItem, boolean turnOn) {
		this.setMark(bItem, turnOn, false);
	}

	private void updateMarkedItems(BrowserItem bItem, boolean add) {
		// Since each key maps to itself, checking values with contains matches checking keys.
		if(add && !checkedItems.contains(bItem)) {
			checkedItems.put(bItem, bItem);
		} else if(!add) {
			checkedItems.remove(bItem);
		}
	}

	/**
	 * Walks from the parent up to the root; getItemMark attaches a new mark to any ancestor that
	 * lacks one.
	 */
	private void incrementAllParentsBy(BrowserItem bItem, int increment, boolean lazy) {
		BrowserItem parentItem = bItem.getParent();
		while(parentItem != null) {
			Mark mark = getItemMark(parentItem);
			mark.setNumberOfChildren(mark.getNumberOfChildren() + increment);
			if(mark.getNumberOfChildren() == 0 && !lazy) {//recently no leafs, strip parent icon
				parentItem.iconStateChanged();
			}
			parentItem = parentItem.getParent();
		}
	}

	public Vector getMarkedPaths() {
		return new Vector(checkedItems.values());
	}

	public void removeAllMarkedPaths() {
		// removeMark changes checkedItems, so a copy of its values is iterated here.
		// The map is cleared once the loop ends.
		Iterator allMarkedPaths = new Vector(checkedItems.values()).iterator();
		while(allMarkedPaths.hasNext()) {
			BrowserItem bItem = (BrowserItem)allMarkedPaths.next();
			removeMark(bItem, true);
		}
		checkedItems.clear();
	}

	public void removeMark(BrowserItem bi) {
		removeMark(bi, false);
	}
	
	/**
	 * Acts only on items in the table. A mark with no marked descendants is removed from the item
	 * entirely; otherwise it is only switched off so its child counter survives. Unlike setMark,
	 * this never refreshes the tree, even when not lazy.
	 */
	public void removeMark(BrowserItem bi, boolean lazy) {
		
		BrowserItem usedItem = (BrowserItem)checkedItems.get(bi);
		
		if(usedItem != null) {
			checkedItems.remove(bi);
			Mark mark = (Mark)usedItem.getData(type.getName());
			if(mark.getNumberOfChildren() == 0) {
				usedItem.clearData(type.getName());
			} else {
				getItemMark(usedItem).setUsed(false);
			}
			incrementAllParentsBy(usedItem, -1, lazy);
		}
	}

	/**
	 * Reading a mark creates and attaches one when the item has none.
	 */
	public Mark getItemMark(BrowserItem bItem) {
		Mark mark = (Mark)bItem.getData(type.getName());
		if(mark == null) {
			mark = type.newMark();
			bItem.putDisposableData(type.getName(), mark);
		}
		return mark;
	}

	public Mark getMark() {
		return this.type;
	}
	
	/**
	 * Counts only the root's direct children.
	 */
	public int getNumberOfPaths() {
		return this.getModel().getChildCount(this.getModel().getRoot());
	}
	
}
