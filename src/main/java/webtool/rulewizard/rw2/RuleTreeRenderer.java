/*
 * Renders each tree row opaque, using system highlight colours when selected and the tree's
 * background otherwise, with the node's toString as text. A RuleNode gets the rule icon even when
 * it is a leaf, because that test comes first. Other leaves get no icon, and other nodes get an
 * open or closed folder icon.
 */
package webtool.rulewizard.rw2;

import com.ellelia.app.App;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RuleTreeRenderer extends DefaultTreeCellRenderer
{
private static final String NL_RULE = "rule";
private static final String NL_WEBDIR_EXP = "webdir_exp";
private static final String NL_WEBDIR = "webdir";
	protected final Icon RULE_ICON = App.getAppIcon( NL_RULE );

	Icon expandedFolder = App.getAppIcon( NL_WEBDIR_EXP );
	Icon collapsedFolder = App.getAppIcon( NL_WEBDIR );
	Icon leafItem = null;

	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) 
	{

		// Opaque is set so that the background colour chosen below is actually painted.
		setOpaque( true );
		setBackground( sel ? SystemColor.textHighlight : tree.getBackground() );
		setForeground( sel ? SystemColor.textHighlightText :SystemColor.textText );
		setText( value.toString() );
		if ( value instanceof RuleNode) {
			setIcon(RULE_ICON);
		} else if( leaf ) {
			setIcon(null);
		} else if (expanded) {
			setIcon(expandedFolder);
		} else {
			setIcon(collapsedFolder);
		}
		return this;
	}
}
