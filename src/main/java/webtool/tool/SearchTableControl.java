package webtool.tool;

import com.ellelia.data.ToolControlDataSourceUser;

import java.awt.GridBagConstraints;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.data.DualControl;
import webtool.data.DualControlOption;
import webtool.data.MultiValue;
import webtool.data.TestValueProvider;

/**
 * DualControl whose fixed option is a SearchTableOption showing a localized label and drawing
 * values from a TestValueProvider. The constructor passes the value's column name, the data
 * source's column names and the selected index to construct.
 */
public class SearchTableControl extends DualControl
{
	private DualControlOption fixedOption;

	private static final String STR_SEARCH_FIXED = WebtoolConstants.get( "add.edit.search.terms.in.table" ); //$NON-NLS-1$

	/**
	 * @param value column tag name
	 */
	public SearchTableControl( TestValueProvider reference,
	                           MultiValue value,
	                           ToolControlDataSourceUser toolDataUser,
	                           int selected )
	{
		setAnchor( GridBagConstraints.WEST );
		fixedOption = new SearchTableOption(
			STR_SEARCH_FIXED, DualControlOption.STR_FIXED, reference );

		// columnNames stays null when no ToolControlDataSourceUser is supplied.
		Vector columnNames = null;
		if ( toolDataUser != null )
		{
			columnNames = toolDataUser.getColumnNames();
		}

		construct( fixedOption,
		           value.getColumnName(),
			       null,
			       columnNames,
				   false, 
				   selected );
	}

	public void setEnabled( boolean b )
	{
		// The option's control is a bare JLabel, so it is switched here as well as through
		// super.setEnabled; the constructor always makes fixedOption a SearchTableOption, so the
		// cast holds.
		super.setEnabled( b );
		( (SearchTableOption)fixedOption ).getLabel().setEnabled( b );
	}
}
