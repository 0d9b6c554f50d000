/*
 * Renders each form wizard node with selection colours and an icon chosen by node type. Sites,
 * projects and directory pages get a folder icon, open or closed to match their expansion. Other
 * pages get their MIME type's icon, and forms and tests get their own icons. Test text is dark red
 * unless the node is selected.
 */
package webtool.form.gui;

import com.ellelia.app.App;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import webtool.mime.MIMEManager;
import webtool.site.WebDirectory;
import webtool.site.WebItem;

class FormTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final String NL_WEBDIR_EXP = "webdir_exp";

	private static final String NL_WEBDIR = "webdir";

	private static final String NL_FORM = "form";

	private static final String NL_FORMTEST = "formtest";

	public Component getTreeCellRendererComponent (final JTree tree,
		final Object value, final boolean sel, final boolean expanded,
		final boolean leaf, final int row, final boolean hasFocus)
	{
		// DefaultTreeCellRenderer is not opaque by default, so without this the background colour
		// set below would not be painted.
		setOpaque (true);
		setBackground (sel ? SystemColor.textHighlight : tree
			.getBackground());
		setForeground (sel ? SystemColor.textHighlightText
			: SystemColor.textText);
		setText (value.toString());

		if (value instanceof SiteNode || value instanceof ProjectNode)
		{
			setIcon (expanded
				? App.getApp().getIcon (FormTreeCellRenderer.NL_WEBDIR_EXP)
				: App.getApp().getIcon (FormTreeCellRenderer.NL_WEBDIR));
		}
		else if (value instanceof PageNode)
		{
			final WebItem item = ((PageNode)value).getPage();

			if (item instanceof WebDirectory)
			{
				setIcon (expanded
					? App.getApp().getIcon (FormTreeCellRenderer.NL_WEBDIR_EXP)
					: App.getApp().getIcon (FormTreeCellRenderer.NL_WEBDIR));
			}
			else
			{
				setIcon (MIMEManager.getIcon (item.getMIMEType()));
			}
		}
		else if (value instanceof FormNode)
		{
			setIcon (App.getApp().getIcon (FormTreeCellRenderer.NL_FORM));
		}
		else if (value instanceof TestNode)
		{
			setIcon (App.getApp().getIcon (FormTreeCellRenderer.NL_FORMTEST));
			// Test nodes use dark red text (128, 0, 0) only when they are not selected, so that
			// the highlight text stays readable.
			setForeground (sel ? SystemColor.textHighlightText : new Color (
				128, 0, 0));
		}

		return this;
	}
}
