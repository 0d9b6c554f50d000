package webtool.tool.gui;

import com.ellelia.gui.OkCancelDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import webtool.app.WebtoolConstants;
import webtool.site.StaticItem;

/**
 * Dialog that deletes an orphaned page from its source.
 */
public class DeleteOrphan extends OkCancelDialog
{
	private static final String STR_DELETE_ORPHAN = WebtoolConstants.get("delete.orphan");

	private StaticItem item;
	private Vector okActions = new Vector();
	private boolean fixed = false;

	public DeleteOrphan(StaticItem item)
	{
		super(STR_DELETE_ORPHAN);
		this.item = item;
		JLabel label = new JLabel(item.displayString());
		label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		addContent(label);
		pack();
	}

	/** Adds an action run after OK, once the page was deleted or not. */
	public void addOkAction(ActionListener l)
	{
		okActions.add(l);
	}

	/** Answers whether the page is gone from its source. */
	public boolean problemFixed()
	{
		return fixed;
	}

	protected void onOk()
	{
		close();
		item.deleteFromSource();
		fixed = !new File(item.getPathname()).exists();
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, STR_DELETE_ORPHAN);
		for (int i = 0; i < okActions.size(); i++)
			((ActionListener)okActions.elementAt(i)).actionPerformed(e);
	}
}
