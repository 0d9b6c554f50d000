/*
 * Remembers the size, location and selected tab of a rule dialog so later dialogs can reuse them.
 * The first setAttributesOfDialog call only records the dialog's current values; later calls apply
 * the stored ones, and getAttributesFromDialog refreshes them.
 */
package webtool.rulewizard;

import java.awt.Dimension;
import java.awt.Point;

import wizard.rule.gui.RuleDialog;

// ----------------------------------------------------------------
// Class stores information about position, state and size of the
// currently open property dialog.
// ----------------------------------------------------------------
class PropertyDialogAttributes{

	int width = 0;
	int height = 0;
	int x = 0;
	int y = 0;
	int tabIndex = 0;

	/**
	 * False until the first dialog has been measured, so the zero defaults are never applied to a
	 * dialog.
	 */
	boolean initialized = false;

	void setAttributesOfDialog(RuleDialog dialog){
		if(initialized){
			dialog.setSize(new Dimension(width, height));
			dialog.setLocation(new Point(x, y));
			dialog.setTabIndex(tabIndex);
		}else{
			getAttributesFromDialog(dialog);
			initialized = true;
		}
	}

	void getAttributesFromDialog(RuleDialog dialog){
		Dimension d = dialog.getSize();
		width = d.width;
		height = d.height;
		x = dialog.getX();
		y = dialog.getY();
		tabIndex = dialog.getTabIndex();
	}
}
