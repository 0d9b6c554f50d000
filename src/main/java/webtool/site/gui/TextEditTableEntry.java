package webtool.site.gui;

import com.ellelia.textedit.TextEdit;

import webtool.site.StaticItem;

/**
 * Class to associate particular text edits with compound items.
 * See TextEditDialog.
 */
final class TextEditTableEntry
{
	/**
	 * Holds both, because remove() needs the item to reach its TextEditManager and the edit to
	 * take out of that manager.
	 */
	StaticItem item;
	TextEdit edit;


	/**
	 * Create new table entry tying text edits with relevant compound item.
	 *
	 * @param item - compound page.
	 * @param edit - text edit to be associated with compound page.
	 */
	TextEditTableEntry( StaticItem item, TextEdit edit )
	{
		this.item = item;
		this.edit = edit;
	}
	

	/**
	 * Get compound item.
	 *
	 * @return compound item with edits.
	 */
	public StaticItem getItem()
	{
		return item;
	}


	/**
	 * Get text edit.
	 *
	 * @return text edit to be incorporated into compound page.
	 */
	public TextEdit getTextEdit()
	{
		return edit;
	}
}
