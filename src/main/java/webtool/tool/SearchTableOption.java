/*
 * Fixed option for a DualControl whose control is one JLabel holding the message; getValue asks
 * the provider for a new TestValue on each call.
 */
package webtool.tool;

import java.awt.Component;

import javax.swing.JLabel;

import webtool.data.DualControlOption;
import webtool.data.TestValue;
import webtool.data.TestValueProvider;

public class SearchTableOption extends DualControlOption
{
	private JLabel message;
	private String description;
	private TestValueProvider source;

	public SearchTableOption( String message,
	                          String description,
	                          TestValueProvider source )
	{
		this.message = new JLabel( message );
		this.description = description;
		this.source = source;
	}

	public String getDescription()
	{
		return description;
	}

	public Component createControl()
	{
		// Returns the same label every time, so createControl and getLabel share one component.
		return message;
	}

	public JLabel getLabel()
	{
		return message;
	}

	public TestValue getValue()
	{
		return source.createTestValue();
	}
}
