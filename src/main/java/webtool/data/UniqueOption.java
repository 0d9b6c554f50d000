/*
 * Option for a value that is generated rather than entered: its control is only a label, and
 * getValue returns a new UniqueValue. The two strings are looked up from DataConstants once, when
 * the class loads.
 */
package webtool.data;

import java.awt.Component;

import javax.swing.JLabel;

public class UniqueOption extends DualControlOption
{
	/*************************************************************************
	 *
	 *      INTERNATIONALIZATION ACCESSOR
	 *
	 **************************************************************************/
	public final static String STR_UNIQUE			= DataConstants.get("unique");
	public final static String STR_UNIQUE_VALUE		= DataConstants.get("unique.value");

	/*************************************************************************
	 *
	 *		CONSTRUCTORS.
	 *
	 **************************************************************************/
	public UniqueOption()
	{

	}

	/*************************************************************************
	 *
	 *		BEHAVIOR.
	 *
	 **************************************************************************/
	public String getDescription()
	{
		return STR_UNIQUE;
	}
	
	public Component createControl()
	{
		// A label rather than an input, since there is nothing for the user to type.
		return new JLabel(STR_UNIQUE_VALUE);
	}
	
	public TestValue getValue()
	{
		// A new instance on every call.
		return new UniqueValue();
	}
}
