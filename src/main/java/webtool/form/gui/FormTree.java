/*
 * Tree for the form wizard that draws its nodes with FormTreeCellRenderer. Its popup menu offers
 * Expand all. The popup is built anew on each trigger and shown where the mouse was pressed.
 */
package webtool.form.gui;

import com.ellelia.gui.ActiveMutableTreeNode;
import com.ellelia.gui.ActiveTree;
import com.ellelia.swing.TreeUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.WebtoolConstants;

class FormTree extends ActiveTree
{
	private static final String STR_EXPAND_ALL =
		WebtoolConstants.get ("expand.all");

	FormTree (final ActiveMutableTreeNode top)
	{
		super (top);

		setCellRenderer (new FormTreeCellRenderer());

		// whenever the user pops up the menu in the tree
		addPopupListener (new ActionListener()
		{
			public void actionPerformed (final ActionEvent ae)
			{
				// The popup listener delivers the triggering MouseEvent as the event source, and
				// its coordinates place the menu.
				final MouseEvent e = (MouseEvent)ae.getSource();
				final JPopupMenu menu = new JPopupMenu();

				// Expand all
				final JMenuItem item = new JMenuItem (FormTree.STR_EXPAND_ALL);

				item.addActionListener (new ActionListener()
				{
					public void actionPerformed (final ActionEvent e)
					{
						TreeUtil.expand (FormTree.this);
					}
				});

				menu.add (item);

				menu.show (FormTree.this, e.getX(), e.getY());
			}
		});
	}

	public boolean isLeaf()
	{
		return false;
	}
}
