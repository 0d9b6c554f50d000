/*
 * Base for options whose value is plain text: subclasses supply the component and read or set its
 * text, while this class keeps the description and turns the current text into a StringTestValue.
 */
package webtool.data;

import java.awt.Component;

public abstract class TextOption extends DualControlOption
{
	/*************************************************************************
	 *
	 *		DATA MEMBERS.
	 *
	 **************************************************************************/
	protected String description;
	
	/*************************************************************************
	 *
	 *		ABSTRACT METHODS.
	 *
	 **************************************************************************/
	public abstract Component createControl();
	public abstract Component getControl();
	public abstract String getText();
	public abstract void setText(String newValue);

	/*************************************************************************
	 *
	 *		CONSTRUCTORS.
	 *
	 **************************************************************************/
	public TextOption(String description)
	{
		this.description = description;
	}

	/*************************************************************************
	 *
	 *		BEHAVIOR.
	 *
	 **************************************************************************/
	public String getDescription()
	{
		return description;
	}

	public TestValue getValue()
	{
		// Builds a fresh StringTestValue on every call from whatever getText returns at that
		// moment, such as the trimmed text of a TextFieldOption.
		return new StringTestValue(getText());
	}

}
