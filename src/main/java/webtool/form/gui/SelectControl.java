/*
 * Builds the editing control for a form select input: a combo box for single choice, or a scrolled
 * list for multiple choice, preselected from the current test value or from the select's defaults.
 * The constructor reads type and delimiter from a parameterized test value when there is one,
 * defaulting the delimiter to a colon, and then calls construct and wires the options button to
 * SelectOptionsDialog. setComponent unwraps the SelectPanel so that getFixedTestValue can read the
 * combo box or list directly. createParameterizedTestValue reuses the stored type and delimiter.
 */
package webtool.form.gui;

import com.ellelia.app.App;
import com.ellelia.util.StringUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import webtool.data.IntegerTestValue;
import webtool.data.ParameterizedTestValue;
import webtool.data.StringTestValue;
import webtool.data.TestValue;
import webtool.form.EmptyTestValue;
import webtool.form.FormMultiValue;
import webtool.form.Input;
import webtool.form.Select;
import webtool.form.SelectTestValue;

/*
 * Implements methods for manipulation of select controls in the FormPanel
 */
public class SelectControl extends InputControl 
{
	/**
	 * Sample text whose label size is copied onto the list renderer in createDefaultControl.
	 */
	private static final String NL_L = "l"; //$NON-NLS-1$
	private int type;
	private String delim;
	private JComponent comp;
	
	public SelectControl( Select select, FormMultiValue mv, FormPanel panel )
	{
		super( select, panel );
		
		TestValue testValue = null;
		
		if ( mv != null )
			testValue = mv.getSelectedTestValue();
		
		// type stays 0 and delim null unless the selected test value is parameterized; delim is
		// then defaulted below.
		if ( testValue instanceof ParameterizedTestValue )
		{
			ParameterizedTestValue value = (ParameterizedTestValue) testValue;
			
			type = value.getType();
			delim = value.getDelimiter();
		}
		
		if ( delim == null )
			delim = ":"; // NON-NLS

		construct( mv, true );
		addOptionsButtonListener( createActionListener() );
	}

	/**
	 * Sets the control component
	 * @param comp select panel holding the control component
	 */
	protected void setComponent( Component comp ) {
		// comp must be a SelectPanel, otherwise the cast throws; the inner combo box or list is
		// kept, not the panel.
		this.comp = ((SelectPanel)comp).getComponent();
	}

	/**
	 * Creates the default control
	 * @param input form input object
	 * @param testValue current test value
	 * @return <a Component>
	 */
	protected Component createDefaultControl( Input input, TestValue testValue )
	{
		Select select = (Select) input;
		SelectPanel p = new SelectPanel();
		
		GridBagLayout bag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		p.setLayout(bag);
		Vector displays = select.getDisplayValues();
		
		// Selects the first display equal to the string test value, or to the select's default
		// when the value is not a StringTestValue; with no match the combo box keeps its own
		// initial choice.
		if (!select.isMultiple())
		{
			JComboBox box = new JComboBox( displays );
			String s = null;
			if (testValue instanceof StringTestValue)
			{
				s = (( StringTestValue )testValue).getValue();
			}
			else
			{
				s = ((String)select.getDefaultDisplayValue());
			}
						
			for (int i = 0; i < displays.size(); i++)
			{
				if (StringUtil.equals((String) displays.elementAt(i), s))
				{
					box.setSelectedIndex( i );
					break;
				}
			}
			bag.setConstraints( box, c );
			p.add( box );
		}
		else		
		{
			JList list = new JList( displays );
			Object renderer = list.getCellRenderer();
			
			// Every row's renderer gets the preferred size of a label showing that one sample
			// letter.
			if ( renderer instanceof JLabel )
			{
				((JLabel) renderer).setPreferredSize(
					new JLabel( NL_L ).getPreferredSize() );
			}
			
			list.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
						
			String[] values = null;
			if (testValue instanceof SelectTestValue)
			{
				values = (( SelectTestValue )testValue).getStringValues();
			}
			else
			{
				values = ( String[] )select.getDefaultDisplayValue();
			}
					
			Vector sel = new Vector();

			if ( values != null )
			{
				// Collects each display index that matches any value, e.g. displays Red, Green,
				// Blue with values Blue and Red give indices 0 and 2.
				for (int i = 0; i < displays.size(); i++)
				{
					for (int j = 0; j < values.length; j++)
					{
						if (StringUtil.equals( values[j], (String) displays.elementAt(i)))
						{
							sel.addElement( new Integer( i ));
						}
					}
				}
			}
			// Copies the Integer indices into an int array for setSelectedIndices; with no matches
			// nothing is selected.
			if (sel.size() > 0) {
				int data[] = new int[ sel.size() ];
				Enumeration enumr = sel.elements();
				int i = 0;
				while (enumr.hasMoreElements()) {
					data[ i++ ] = ((Integer)enumr.nextElement()).intValue();
				}
				list.setSelectedIndices( data );
			}
			
			JScrollPane scroll = new JScrollPane( list );
			setScrollSize( select, scroll, list );
			bag.setConstraints( scroll, c );
			p.add( scroll );
		}
		
		return p;
	}
	
	/**
	 * Gets selected fixed test value
	 * @return <a TestValue>
	 */
	public TestValue getFixedTestValue() {
		FormMultiValue mv = null;
		
		// For a combo box, a null item (e.g. an empty box) gives a fixed test built from
		// EmptyTestValue, and otherwise the selected display string is used; for a list, all
		// selected display values are passed on.
		if (comp instanceof JComboBox) {
			String display = (String) ((JComboBox) comp).getSelectedItem();
			
			if ( display == null ) {
				mv = input.createFixedTest( new EmptyTestValue() );
			}
			else {
				mv = ((Select) input).createMultiValue( display );
			}
		} else {
			Object[] val = ((JList)comp).getSelectedValues();
			mv = ((Select) input).createMultiValue( val );
		}

		return mv.getFixedTestValue();
	}
	
	/**
	 * Creates parameterized test value with the given column value
	 * @param column column
	 * @return <a ParameterizedTestValue>
	 */
	public ParameterizedTestValue createParameterizedTestValue(String column) {
		return new ParameterizedTestValue( column, type, delim );
	}
	
	/**
	 * Creates the select options dialog action listener
	 * @return <a ActionListener>
	 */
	private ActionListener createActionListener() {
		ActionListener l = new ActionListener() {
			
			public void actionPerformed( ActionEvent e )
			{
				// The dialog is packed before it is centred, so centring uses its real size.
				SelectOptionsDialog d = new SelectOptionsDialog( SelectControl.this );
				
				d.pack();
				App.centerDialog( d );
				d.show();
			}
		};
		
		return l;
	}
	
	/**
	 * Gets parameter type
	 * @return <a int> type
	 */
	protected int getType()
	{
		return type;
	}
	
	/**
	 * Sets parameter type
	 * @param type parameter type
	 */
	protected void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Gets parameter data delimiter
	 * @return <a String> delimiter
	 */
	protected String getDelimiter()
	{
		return delim;
	}
	
	/**
	 * Sets parameter data delimiter
	 * @param delim parameter data delimiter
	 */
	protected void setDelimiter(String delim)
	{
		this.delim = delim;
	}
	
	/**
	 * Sets the scroll pane height
	 * @param select select input
	 * @param scroll scroll pane
	 * @param list list
	 */
	protected static void setScrollSize( Select select, JScrollPane scroll, JList list )
	{
		// show is the select's size, replaced by the list length when below 1 or above it; e.g. a
		// size of 3 with 10 options makes the pane three rows tall. An empty list leaves the
		// pane's size as it was.
		int show = select.getSize(), listSize = list.getModel().getSize();
		
		if ( listSize > 0 ) {
			if ( show < 1 || show > listSize )
				show = listSize;
			
			Dimension d = list.getPreferredSize();
			Rectangle r = list.getCellBounds( 0, show - 1 );
			Insets insets = scroll.getInsets();
			
			// Only the height changes: the bounds of rows 0 to show-1 plus the scroll pane's top
			// and bottom insets, with the width kept from the list's preferred size.
			d.height = r.height + insets.top + insets.bottom;
			scroll.setPreferredSize( d );
		}
	}
	
	/**
	 * Sets selected index on IndexOption
	 * @param option index option
	 * @param value test value
	 */
	protected void setSelectedIndices( IndexOption option, TestValue value )	{
		// A SelectTestValue sets all of its indices and an IntegerTestValue sets a single index;
		// any other value leaves the option unchanged.
		if ( value instanceof SelectTestValue )	{
			SelectTestValue selValue = ( SelectTestValue )value;
			int[] indices = selValue.getIntValues();
			
			option.setSelectedIndices( indices );
		}
		else if ( value instanceof IntegerTestValue ) {
			IntegerTestValue intValue = ( IntegerTestValue )value;
			
			option.setSelectedIndex( intValue.intValue() );
		}
	}
	
	protected IndexOption createIndexOption( Input input ) {
		return new IndexOption( (Select) input );
	}
	
	/**
	 * Remembers the control actually added, unwrapping a scroll pane to its view, so that enabling
	 * the panel also enables the combo box or list inside it.
	 */
	private class SelectPanel extends JPanel {
		JComponent comp;
		
		public void add( JComponent component )
		{
			if ( component instanceof JScrollPane )
				comp = (JComponent)((JScrollPane)component).getViewport().getView();
			else
				comp = component;
			
			super.add( component );
		}
		public JComponent getComponent()
		{
			return comp;
		}
		
		public void setEnabled( boolean enable )
		{
			super.setEnabled( enable );
			comp.setEnabled( enable );
		}
	}
}
