/*
 * Swing editor for a SimpleValue, built on DualControl, that pairs a text component for the fixed
 * value with the column and parameterized state taken from the value. The constructor seeds the
 * control from the SimpleValue, and apply copies the column name, text and parameterized flag back
 * in one step; until then the SimpleValue is unchanged.
 */
package webtool.data;

import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;

import java.awt.GridBagConstraints;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class SimpleValueControl extends DualControl implements Applyable
{
	/*************************************************************************
	 *
	 *		DATA MEMBERS.
	 *
	 **************************************************************************/
	protected JTextComponent		fixedTextControl;
	protected SimpleValue			sv;

	/*************************************************************************
	 *
	 *		CONSTRUCTORS.
	 *
	 **************************************************************************/
	public SimpleValueControl(SimpleValue simpleValue, ToolControlDataSourceUser toolControl)
	{
		// The default editor is a JTextField pre-filled with the current fixed value.
		this( simpleValue,
			  toolControl,
			  new JTextField( simpleValue.getFixedValue()) );
	}

	public SimpleValueControl(SimpleValue simpleValue,
							  ToolControlDataSourceUser toolControl,
							  JTextComponent fixedControl)
	{
		sv					= simpleValue;
		fixedTextControl	= fixedControl;

		this.setAnchor( GridBagConstraints.WEST );

		// Without a tool control there is no list of column names to offer, so the construct
		// overload without a column list is used.
		if (toolControl == null) {
			construct( fixedControl, sv.getColumnName(), null, false, sv.isParameterized() );
		} else {
			construct( fixedControl, sv.getColumnName(), false, sv.isParameterized(),
					  toolControl.getColumnNames() );
		}
	}

	/*************************************************************************
	 *
	 *		BEHAVIOR.
	 *
	 **************************************************************************/
	public void apply()
	{
		sv.setColumnName( getColumnName() );
		sv.setFixedValue( fixedTextControl.getText() );
		sv.setParameterized( isParameterized() );
	}

	public void setEnabled(boolean arg)
	{
		super.setEnabled( arg );
		// The fixed text component is kept in step with the enabled state set on the DualControl.
		this.fixedTextControl.setEnabled( arg );
	}

	/**
	 * Reads the live component text, which may differ from the SimpleValue until apply runs.
	 */
	public String getFixedText()
	{
		return this.fixedTextControl.getText();
	}

	public void setFixedText(String arg)
	{
		this.fixedTextControl.setText( arg );
	}
}
