/*
 * Lets the user supply a value as a fixed entry, as a parameter naming a data-source column, or
 * through extra options, with a combo box of options driving a CardLayout that shows the chosen
 * option's control. The construct overloads all funnel into the six-argument form, which builds
 * the panel once; reconstruct later swaps the option list in place. One integer coding is used
 * throughout: -1 for fixed, -2 for parameterized, and zero or more as an index into
 * additionalOptions. getSelectedIndex returns the same coding, so createValue can bundle every
 * option's value into a MultiValue with the chosen index.
 */
package webtool.data;

import com.ellelia.data.DataSource;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.GuiConstants;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public abstract class DualControl extends JPanel
{
  DualControlOption fixedOption;

  DualControlOption paramOption;

  protected Vector  additionalOptions;

  protected JComboBox box;

  protected JComboBox columnNames;

  protected JButton   optionsButton;
  
  /**
   * Read by construct and wrapComponent, so setAnchor must run before construct to have any
   * effect.
   */
  protected int anchor = GridBagConstraints.NORTHWEST;

  /**
   * Controls added through addOption, kept so setEnabled can switch them all.
   */
  private Vector otherComponents = new Vector();
  
  private JPanel valuePanel;
  
  private static final String NL_OPTIONS = "options";
  private static final String STR_CANNOT_USE_GETVALUE =
    DataConstants.get("cannot.use.getValue.when.fixed.control.is.supplied");

  protected void setAnchor(int anchor)
  {
  	// only WEST may replace the default anchor
  	if(anchor == GridBagConstraints.WEST)
  		this.anchor = anchor;
  }

  protected void construct( DualControlOption fixedOption, Vector additionalOptions, int selectedMode )
  {
    construct( fixedOption, null, additionalOptions, null, false, selectedMode );
  }

  protected void construct( Component component, String selectedColumnNamed, DataSource dataSource,
    boolean addOptionsButton, boolean allowParameterization )
  {
    Vector allColumnNames = null;
    if( dataSource != null)
    	allColumnNames = dataSource.getColumnNames();
    construct( component, selectedColumnNamed, addOptionsButton, allowParameterization, allColumnNames );
  }    
      
  protected void construct( Component component, String selectedColumnNamed,
    boolean addOptionsButton, boolean allowParameterization, Vector allColumnNames )
  { 
    DualControlOption option = createPredefinedFixedOption( component );
    construct ( option, selectedColumnNamed, addOptionsButton, allowParameterization, allColumnNames );
  }

  protected void construct( DualControlOption fixedOption, String selectedColumnNamed,
    boolean addOptionsButton, boolean allowParameterization, Vector allColumnNames )
  {
    // allowParameterization becomes the start mode: -2 preselects the parameterized option, -1 the
    // fixed one.
    construct( fixedOption, selectedColumnNamed, null, allColumnNames, addOptionsButton, allowParameterization ? -2 : -1 );
  }

  protected void construct( DualControlOption fixedOption, String selectedColumnNamed,
  Vector additionalOptions, Vector allColumnNames, boolean addOptionsButton, int selectedMode )
  {
  	this.additionalOptions = additionalOptions;
  	this.fixedOption = fixedOption;
  	
    // The parameterized option is created even when it is not offered, because createValue always
    // asks it for a value; until its control is built, columnNames is null and that value gets an
    // empty column name.
    paramOption = createParameterizedOption( allColumnNames, selectedColumnNamed, addOptionsButton );

    GridBagLayout bag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    
    setLayout( bag );
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0;
	c.anchor = anchor;
    c.insets.left = 2;
    c.insets.right = 2;
    c.insets.top = 2;
    c.insets.bottom = 2;
    
    final CardLayout cardLayout = new CardLayout();
    valuePanel = new JPanel(cardLayout);
    
    // Column choice is offered only when there is at least one column name.
    final boolean createParamOption = allColumnNames != null && allColumnNames.size() > 0;
    
    // With nothing to choose between, no combo box is made: the fixed control goes straight into
    // the card panel and box stays null, which isFixed, setSelected and the other box checks
    // depend on.
    if( !createParamOption && (additionalOptions == null || additionalOptions.isEmpty()))
    {
      valuePanel.add(fixedOption.createControl(), fixedOption.getDescription());
    }
    else
    {
      box = new JComboBox();
      
      addOption(fixedOption, valuePanel);
      if( createParamOption )
        addOption(paramOption, valuePanel);
      if( additionalOptions != null )
      {
        for( Iterator it = additionalOptions.iterator(); it.hasNext(); )
        {
          DualControlOption prov = ( (DualControlOption)it.next() );
          addOption(prov, valuePanel);
        }
      }
      // Cards are keyed by description, and the combo passes each option, whose toString is that
      // description, so options need distinct descriptions; the last event of a change is the
      // selection, which leaves the new option's card showing.
      box.addItemListener(new ItemListener(){
        public void itemStateChanged(ItemEvent e)
        {
          cardLayout.show(valuePanel, e.getItem().toString());
        }
      });
    
      bag.setConstraints( this.box, c );
      this.add( box );
      setBoxEnable();
      // The card panel takes the next column, to the right of the box, and stretches over the rest
      // of the row.
      c.gridx++;
    }
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    
    // Selecting fires the listener above, so the matching card is already showing when the panel
    // is added.
    setSelected( selectedMode );
    
		bag.setConstraints( valuePanel, c );
		add(valuePanel);
  }

  protected void reconstruct(DualControlOption fixedOption, String selectedColumnNamed,
    Vector additionalOptions, Vector allColumnNames, boolean addOptionsButton, int selectedMode)
  {
    this.additionalOptions = additionalOptions;

    final boolean createParamOption = allColumnNames != null && allColumnNames.size() > 0;

    // With neither columns nor extra options, the items stay as they are and only the selection
    // changes.
    if( createParamOption || (additionalOptions != null && !additionalOptions.isEmpty()))
    {
      // A control first built with the fixed option alone has no combo box: it is built afresh.
      if( box == null )
      {
        removeAll();
        construct( fixedOption, selectedColumnNamed, additionalOptions, allColumnNames, addOptionsButton, selectedMode );
        revalidate();
        return;
      }
      // The fixed option's card already exists in valuePanel, so only its combo item is put back.
      box.removeAllItems();
      box.addItem(fixedOption);

      if( createParamOption )
      {
        paramOption = createParameterizedOption( allColumnNames, selectedColumnNamed, addOptionsButton );
        addOption(paramOption, valuePanel);
        // columnNames here is the new combo made when addOption built the parameterized control,
        // so this must follow that call.
        columnNames.setSelectedItem(selectedColumnNamed);
      }
      if( additionalOptions != null )
      {
        for( Iterator it = additionalOptions.iterator(); it.hasNext(); )
        {
          DualControlOption prov = ( (DualControlOption)it.next() );
          addOption(prov, valuePanel);
        }
      }

      setBoxEnable();
    }
    setSelected(selectedMode);
    
  }

  /**
   * The box is enabled only if allowOptionChange allows it and, when dependOnFixedControl is true,
   * only if the fixed control is enabled too.
   */
  private void setBoxEnable()
  {
    boolean boxEnable = allowOptionChange();
    if(dependOnFixedControl() && fixedOption != null)
    {
      Component fixedComponent = fixedOption.createControl();
      if (fixedComponent != null)
      {
        boxEnable = boxEnable & fixedComponent.isEnabled();        
      }
    }
    box.setEnabled( boxEnable );
  }
  
  /**
   * Mode -1 selects fixed and -2 parameterized; a non-negative mode picks that entry of
   * additionalOptions. Without a box nothing happens.
   */
  private void setSelected(int selectedMode)
  {
    if( box != null )
    {
      if( selectedMode == -1 )
        box.setSelectedItem(fixedOption);  
      else if( selectedMode == -2 )
        box.setSelectedItem(paramOption);
      else if( box.getItemCount() > selectedMode && additionalOptions != null )
      {
        DualControlOption selected = (DualControlOption)additionalOptions.get(selectedMode);
        box.setSelectedItem(selected);     
      }
    }
  }

  private void addOption(DualControlOption option, JPanel valuePanel)
  {
    // The description names the option's card, the same key the combo listener shows.
    box.addItem(option);
    Component c = option.createControl();
    otherComponents.add(c);
    valuePanel.add(wrapComponent(c),option.getDescription());
  }

  /**
   * Puts a component alone in a GridBag panel that stretches it across; the RELATIVE width leaves
   * the next cell free, which createParameterizedControl uses for the options button.
   */
  private JPanel wrapComponent( Component comp )
  {
    GridBagLayout boxBag = new GridBagLayout();
    GridBagConstraints boxConstraints = new GridBagConstraints();
    boxConstraints.fill = GridBagConstraints.HORIZONTAL;
    boxConstraints.gridx = 0;
    boxConstraints.gridwidth = GridBagConstraints.RELATIVE;
    boxConstraints.weightx = 1;
    boxConstraints.weighty = 1;
    boxConstraints.anchor = anchor;
    JPanel boxPanel = new JPanel( boxBag );
    boxBag.setConstraints( comp, boxConstraints );
    boxPanel.add( comp );
    return boxPanel;
  }

  private JPanel createParameterizedControl( Vector allColumnNames, String selColumnName,
                                             boolean addOptionsButton )
  {
    // Each call makes a new column combo and rebinds columnNames to it, so later reads use the
    // most recently built one.
    columnNames = new JComboBox( allColumnNames != null ? allColumnNames : new Vector() );
    if (selColumnName != null && selColumnName.length() > 0)
        columnNames.setSelectedItem(selColumnName);
    
    JPanel boxPanel = wrapComponent( columnNames );

    GridBagLayout boxBag = (GridBagLayout)boxPanel.getLayout();
    // getConstraints returns a copy, so moving it one column right and setting it on the button
    // leaves the combo's layout unchanged.
    GridBagConstraints boxConstraints = boxBag.getConstraints( columnNames );
    
    if( addOptionsButton )
    {
      // One button is reused; adding it to a new panel takes it out of any earlier one, since a
      // Swing component has only one parent.
      if( optionsButton == null )
        optionsButton = new JButton( GuiConstants.get( NL_OPTIONS ) );
      boxConstraints.gridx++;
      boxConstraints.weightx = 0;
      boxConstraints.fill = GridBagConstraints.NONE;
      boxConstraints.gridwidth = GridBagConstraints.REMAINDER;
      boxBag.setConstraints( optionsButton, boxConstraints );
      boxPanel.add( optionsButton );
    }
    return boxPanel;
  }

  public boolean isParameterized()
  {
    if( box != null )
      if( box.getSelectedItem() == paramOption )
        return true;
      else
        return false;
    else
      return false;
  }

  /**
   * Without a box the fixed option is the only one, so this reports fixed.
   */
  public boolean isFixed()
  {
    if( box != null )
      if( box.getSelectedItem() == fixedOption )
        return true;
      else
        return false;
    else
      return true;
  }

  public String getColumnName()
  {
    if( columnNames != null )
      return (String)columnNames.getSelectedItem();
    else
      return null;
  }

  protected void addOptionsButtonListener( ActionListener l )
  {
    if( optionsButton != null )
      optionsButton.addActionListener( l );
  }

  public void updateColumnNames(ToolControlDataSourceUser user)
  {
    updateColumnNames(user.getColumnNames());
  }
  
  public void updateColumnNames(DataSource dataSource)
  {
    updateColumnNames(dataSource.getColumnNames());
  }
  
  public void updateColumnNames(Vector allColumnNames)
  {
    updateColumnNames(allColumnNames, null);
  }
  
  /**
   * The given colName, or else the current selection, is reselected if it is in the new list;
   * otherwise the combo box's own default selection applies. Nothing happens when no column combo
   * has been built.
   */
  public void updateColumnNames( Vector allColumnNames, String colName)
  {
    if (columnNames != null)
    {
      String selectedItem = colName == null ? (String)columnNames.getSelectedItem()
          : colName;
      columnNames.removeAllItems();
      if( allColumnNames != null )
      {
        Iterator it = allColumnNames.iterator();
        while( it.hasNext() )
        {
          Object next = it.next();
          columnNames.addItem( next );
          if( next.equals( selectedItem ) )
            columnNames.setSelectedItem( next );
        }
      }
    }
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    if( box != null )
      box.setEnabled(enabled && allowOptionChange());
    if( columnNames != null )
      columnNames.setEnabled(enabled);
    if( optionsButton != null )
      optionsButton.setEnabled(enabled);

    final int count = otherComponents.size();
    for( int i = 0; i < count; i++ )
    {
      Component c = (Component)otherComponents.elementAt(i);
      c.setEnabled(enabled);
    }

  }

  /**
   * Returns the coding setSelected takes: -1 for fixed or when there is no box, -2 for
   * parameterized, otherwise the option's index in additionalOptions (-1 if it is not there).
   */
  protected int getSelectedIndex()
  {
    int index = -1;
    if( box != null )
    {
      DualControlOption selected = (DualControlOption)box.getSelectedItem();
      if( selected != fixedOption )
      {
        if( selected == paramOption )
          index = -2;
        else if( additionalOptions != null )
          index = additionalOptions.indexOf(selected);
      }
    }
    return index;
  }

  /**
   * Overriding this to return false keeps the box disabled in construct, reconstruct and
   * setEnabled.
   */
  public boolean allowOptionChange()
  {
    return true;
  }

  /**
   * Values follow the order of additionalOptions, so the index from getSelectedIndex points at the
   * right one; with no extra options the list is empty.
   */
  private Vector getAdditionalOptionValues()
  {
    Vector values = new Vector();
    if( additionalOptions != null )
    {
      for( Iterator it = additionalOptions.iterator(); it.hasNext(); )
      {
        DualControlOption option = (DualControlOption)it.next();
        values.add(option.getValue());
      }
      return values;
    }
    else
      return values;
  }
  
  /**
   * Every option is asked for its value, not just the selected one; with a fixed option built from
   * a bare component, fixedOption.getValue throws UnsupportedOperationException, so this call does
   * too.
   */
  public MultiValue createValue()
  {
    Vector   values      = getAdditionalOptionValues();
    TestValue fixedValue = fixedOption.getValue();
    ParameterizedTestValue paramValue = (ParameterizedTestValue)paramOption.getValue();
    return createValue(fixedValue, paramValue, values, getSelectedIndex());
  }
  
  /**
   * Overriding this lets a subclass return another MultiValue type built from the same parts.
   */
  protected MultiValue createValue(TestValue fixedValue, ParameterizedTestValue paramValue, Vector values, int index)
  {
    return new MultiValue(fixedValue, paramValue, values, index);
  }
  
  /**
   * Wraps a ready-made component as the fixed option; createControl hands back that same component
   * every time.
   */
  private DualControlOption createPredefinedFixedOption( final Component fixedControl )
  {
    DualControlOption fixedOption = new DualControlOption()
    {
      public Component createControl()
      {
        return fixedControl;
      }

      public String getDescription()
      {
        return STR_FIXED;
      }

/**
 * @exception UnsupportedOperationException when fixed control is supplied
 */
      public TestValue getValue()
      {
        throw new UnsupportedOperationException(STR_CANNOT_USE_GETVALUE);
      }
    };
    return fixedOption;
  }
  
  protected DualControlOption createParameterizedOption( final Vector allColumnNames,
                                                         final String columnName,
                                                         final boolean useOptionsButton )
  {
    DualControlOption paramOption = new DualControlOption()
    {
      public Component createControl()
      {
        return createParameterizedControl( allColumnNames, columnName, useOptionsButton );
      }

      public String getDescription()
      {
        return STR_PARAMETERIZED;
      }

      // Reads whichever column combo was built last, through the enclosing control's columnNames
      // field.
      public TestValue getValue()
      {
        String selected = columnNames != null ? (String)columnNames.getSelectedItem() : "";
        return createParameterizedTestValue( selected );
      }
    };
    return paramOption;
  }
  
  /**
   * Overriding this changes the type of value the parameterized option produces.
   */
  public ParameterizedTestValue createParameterizedTestValue( String columnName )
  {
    return new ParameterizedTestValue( columnName );
  }

  protected boolean dependOnFixedControl()
  {
    return false;
  }
  public void addActionListenerForSelection( ActionListener l )
  {
    if( box != null )
      box.addActionListener( l );
  }
}
