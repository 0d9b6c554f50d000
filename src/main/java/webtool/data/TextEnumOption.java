/*
 * Text option whose control is a combo box of fixed items, so the text is whichever item is
 * selected. createControl and getControl return the same JComboBox, so getText reads the selection
 * the user made in that control.
 */
package webtool.data;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComboBox;

public class TextEnumOption extends TextOption
{
	/*************************************************************************
	 *
	 *		DATA MEMBERS
	 *
	 **************************************************************************/
	private JComboBox		comboBox;

	/*************************************************************************
	 *
	 *		CONSTRUCTORS
	 *
	 **************************************************************************/
	public TextEnumOption(String description, Vector items)
	{
		super(description);
		comboBox = new JComboBox<Object>(items);
	}

	/*************************************************************************
	 *
	 *		BEHAVIOR
	 *
	 **************************************************************************/
	public Component createControl()
	{
		return comboBox;
	}

	public Component getControl()
	{
		return comboBox;
	}

	/**
	 * Returns null when nothing is selected and needs the selected item to be a String.
	 */
	public String getText()
	{
		return (String)comboBox.getSelectedItem();
	}
	
	public void setText(String text)
	{
		// On a non-editable combo box, text that is not among the items leaves the selection
		// unchanged.
		comboBox.setSelectedItem(text);
	}

}
