/*
 * Tree node holding a WebItem page, shown by the item's displayString and read back through
 * getPage.
 */
package webtool.form.gui;

import com.ellelia.gui.ActiveMutableTreeNode;

import webtool.site.WebItem;

class PageNode
	extends ActiveMutableTreeNode
{
	PageNode(WebItem page) {
		super(page);
	}

	public String toString() {
		return ((WebItem)userObject).displayString();
	}
	
	WebItem getPage() {
		return (WebItem)userObject;
	}

}
