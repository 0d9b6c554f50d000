/*
 * Shows a two-list panel for choosing which tools apply to the target held by a
 * TargetControlPanel, in one of two modes set at construction: gates (boolean filters) or
 * transformations. The left list holds Tool objects from the application, filtered by mode. The
 * right list holds only tool names, copied from the target's stored list. Add, Configure and
 * Remove move or act on entries, and their enabled states are recomputed from both lists'
 * selections in the selection listeners and in setEnabled. Edits stay in the panel's own list
 * model until apply() writes that list back to the target.
 */
package webtool.site.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.IconListCellRenderer;
import com.ellelia.tool.NamedOutputProvider;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.Tool;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.scripting.MethodTool;

// ********************************************************************
//
// A FilterChooser object is a user interface component that allows
// the user to select a list of tools to apply to a source instance.
//
// Two list boxes expose available programs and the list of those
// selected for application to the target instance.
//
// The buttons positioned between the lists allow the user to either
// add or remove programs from the list of selected programs.
//
// ********************************************************************

public class FilterChooser
	extends JPanel
	implements Lockable
{
	/**
	 * Label texts are looked up once, when the class loads.
	 */
	private static final String STR_TOOLS								= WebtoolConstants.get( "tools" );
	private static final String STR_APPLY_GATES							= WebtoolConstants.get( "apply.gates" );
	private static final String STR_APPLY_TRANSFORMATIONS				= WebtoolConstants.get( "apply.transformations" );
	private static final String STR_ADD									= WebtoolConstants.get( "add" );
	private static final String STR_CONFIGURE							= WebtoolConstants.get( "configure" );
	private static final String STR_REMOVE								= WebtoolConstants.get( "remove2" );

	/**
	 * getTransformedOutputParent compares a NamedOutputProvider's name against this text to
	 * recognise a transformed source.
	 */
	private static final String TRANSFORMED_SOURCE_NAME					= "Transformed Source";

	/**
	 * filters shows toolModel and doThis shows selectedFilters, so the listeners below cast
	 * left-list values to Tool and right-list values to String.
	 */
	private JList											filters;
	private JList											doThis;
	private JScrollPane										doThisPane;
	private JScrollPane										filtersPane;
	private JButton											addButton;
	private JButton											configButton;
	private JButton											removeButton;
	private DefaultListModel								toolModel;
	private DefaultListModel								selectedFilters;
	private TargetControlPanel								filterPanel;
	/**
	 * Chooses the mode for the whole panel: which tools are offered, which target list is loaded
	 * and saved, and which heading is shown.
	 */
	private boolean											isBoolean;

	// ====================================================================
	//
	//   F I L T E R S  P A N E L  C O N S T R U C T O R
	//
	// ====================================================================

	FilterChooser( TargetControlPanel targetPanel, boolean bool)  {
		super( new GridBagLayout() );

		this.filterPanel = targetPanel;
		this.isBoolean = bool;

		//
		// Build the constraints layout.
		//
		GridBagLayout						layout			= ( GridBagLayout ) getLayout();
		GridBagConstraints					constraints		= new GridBagConstraints();

		constraints.insets.left				= 2;
		constraints.insets.right			= 2;
		constraints.insets.top				= 2;
		constraints.insets.bottom			= 2;

		//
		// Get available filters from app and populate the filters list.
		//
		toolModel			= new DefaultListModel();
		// Each tool is kept only if it fits the mode: gates need isSuccessIndicator(), and
		// transformations need a transformed output found by hasTransformedOutputs.
		Iterator tools = WebtoolApp.getWebtoolApp().getTools( true );
		while (tools.hasNext()) {
			Tool tool = (Tool)tools.next();
			if (isBoolean) {
				if (tool.isSuccessIndicator())
					toolModel.addElement( tool );
			} else {
				if( hasTransformedOutputs(tool) )
					toolModel.addElement( tool );
			}
		}
		//
		// Build this from a copy the array.
		//
		selectedFilters	= new DefaultListModel();
		// The stored names are copied one by one into a new model, so removing or adding entries
		// does not change the target's vector. A null stored list leaves the right list empty.
		Vector<String> storedFilters;
		if (isBoolean) {
			storedFilters = filterPanel.target.getBooleanFilters();
		} else {
			storedFilters = filterPanel.target.getTransformations();
		}
		if( storedFilters != null ) {
			for (String filter : storedFilters) {
				selectedFilters.addElement(filter);
			}
		}

		//
		// Construct the left panel components.
		//
		constraints.gridx			= 0;
		constraints.gridy			= 0;
		constraints.anchor			= GridBagConstraints.WEST;
		constraints.weightx			= 0;
		JLabel						label = new JLabel( STR_TOOLS );
		layout.setConstraints( label, constraints );
		add( label );

		//
		// Construct the right panel componentss.
		//
		constraints.gridx			= 2;
		if (isBoolean) {
			label						= new JLabel( STR_APPLY_GATES );
		} else {
			label						= new JLabel( STR_APPLY_TRANSFORMATIONS );
		}
		layout.setConstraints( label, constraints );
		add( label );

		// Both lists sit in row 1 and span three rows with horizontal weight. The button box fills
		// column 1 between them.
		constraints.gridx			= 0;
		constraints.gridy			= 1;
		constraints.gridheight		= 3;
		constraints.fill			= GridBagConstraints.BOTH;
		constraints.weightx			= 1;

		filters = new JList( toolModel );
		filters.setCellRenderer( new IconListCellRenderer() );
		// A double-click adds the clicked tool unless an entry with the same name is already
		// chosen. locationToIndex returns -1 for an empty list, which the index check skips.
		filters.addMouseListener( new MouseAdapter() {
			public void mouseClicked( MouseEvent e ) {
				if( e.getClickCount() == 2 ) {
					int index	= filters.locationToIndex( e.getPoint() );
					if( index >= 0 ) {
						Tool tool = ( Tool ) toolModel.elementAt( index );
						if( !isSelected( tool)) {
							addSelection( tool );
						}
					}
					filters.clearSelection();
				}
			}
		});
		// Intermediate adjusting events are ignored. A left selection clears the right one, so
		// normally only one list has a selection. Add is enabled if any selected tool is not yet
		// chosen. For example, if A and B are selected and only A is chosen, Add is enabled
		// because of B.
		filters.addListSelectionListener( new ListSelectionListener() {
			public void valueChanged( ListSelectionEvent event ) {
				if( !event.getValueIsAdjusting() ) {
					Object[]		list	= filters.getSelectedValues();
					if( list.length > 0 ) {
						doThis.clearSelection();
					}

					boolean			enable	= false;
					for( int i = 0; i < list.length; i++ ) {
						if( !isSelected( ( Tool ) list[i] ) ) {
							enable	= true;
							break;
						}
					}

					addButton.setEnabled( enable );
					updateConfigButton();
				}
			}
		});
		filtersPane = new JScrollPane( filters );
		layout.setConstraints( filtersPane, constraints );
		add( filtersPane );

		constraints.gridx			= 2;

		doThis = new JList( selectedFilters );
		doThis.setCellRenderer( new FilterCellRenderer( this ) );
		// A double-click on the right list removes the entry under the pointer.
		doThis.addMouseListener( new MouseAdapter() {
			public void mouseClicked( MouseEvent e ) {
				if( e.getClickCount() == 2 ) {
					int index	= doThis.locationToIndex( e.getPoint() );
					if( index >= 0 ) {
						selectedFilters.removeElementAt( index );
					}
				}
			}
		});
		// A right selection clears the left one, and Remove is enabled exactly while something on
		// the right is selected.
		doThis.addListSelectionListener( new ListSelectionListener() {
			public void valueChanged( ListSelectionEvent event ) {
				Object[]		list	= doThis.getSelectedValues();
				if( list.length > 0 ) {
					removeButton.setEnabled( true );
					filters.clearSelection();
				}
				else {
					removeButton.setEnabled( false );
				}
				updateConfigButton();
			}
		});
		doThisPane = new JScrollPane( doThis );
		layout.setConstraints( doThisPane, constraints );
		add( doThisPane );

		//
		// Construct the add, remove panel components.
		//
		JPanel			buttonBox = new JPanel( layout );

		addButton = new JButton( STR_ADD );
		addButton.setMnemonic( 'A' );

		// Walks every left index in order and adds each selected tool whose name is not already
		// chosen. Both selections are then cleared, so Add is disabled until something new is
		// selected.
		addButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				for( int i = 0; i < toolModel.size(); i++ ) {
					if( filters.isSelectedIndex( i ) ) {
						Tool tool = ( Tool ) toolModel.elementAt( i );
						if( !isSelected( tool ) ) {
							addSelection( tool );
						}
					}
				}
				filters.clearSelection();
				doThis.clearSelection();
				addButton.setEnabled( false );
			}
		});
		addButton.setEnabled( false );

		constraints.gridx			= 1;
		constraints.gridy			= 1;
		constraints.weightx			= 0;
		// Each button row gets vertical weight. Add is anchored south, Configure centre and Remove
		// north, so the three group around the middle of the box.
		constraints.anchor			= GridBagConstraints.SOUTH;
		constraints.weighty			= 1;
		constraints.fill			= GridBagConstraints.HORIZONTAL;
		constraints.gridheight		= 1;
		layout.setConstraints( addButton, constraints );
		buttonBox.add( addButton );

		configButton = new JButton( STR_CONFIGURE );
		configButton.setMnemonic( 'C' );
		// A left selection configures that tool. A right selection configures every available tool
		// with the matching name. updateConfigButton keeps this enabled only when exactly one item
		// is selected across both lists.
		configButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				Tool tool = (Tool)filters.getSelectedValue();
				if( tool != null )
					tool.configure();
				String name = (String)doThis.getSelectedValue();
				if( name != null ) {
					for( int i = 0; i < toolModel.size(); i++ ) {
						tool = ( Tool ) toolModel.elementAt( i );
						if( tool.getName().equals(name) )
							tool.configure();
					}
				}
			}
		});
		configButton.setEnabled( false );

		constraints.gridy++;
		constraints.anchor			= GridBagConstraints.CENTER;
		layout.setConstraints( configButton, constraints );
		buttonBox.add( configButton );

		removeButton = new JButton( STR_REMOVE );
		removeButton.setMnemonic( 'R' );
		removeButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				// Runs backwards so each removal does not shift entries not yet visited. For
				// example, with entries 1 and 2 of 0..2 selected, 2 is removed first and then 1.
				for( int i = selectedFilters.size() - 1; i >= 0; i-- ) {
					if( doThis.isSelectedIndex( i ) ) {
						selectedFilters.removeElementAt( i );
					}
				}
				removeButton.setEnabled( false );

				// Removing names can make a still-selected left tool addable again, so Add is
				// re-enabled if any selected tool is no longer chosen.
				Object[]		list	= filters.getSelectedValues();
				for( int i = 0; i < list.length; i++ ) {
					if( !isSelected( ( Tool ) list[i] ) ) {
						addButton.setEnabled( true );
						break;
					}
				}
			}
		});
		removeButton.setEnabled( false );

		constraints.gridy++;
		constraints.anchor			= GridBagConstraints.NORTH;
		layout.setConstraints( removeButton, constraints );
		buttonBox.add( removeButton );

		constraints.gridx			= 1;
		constraints.gridy			= 1;
		constraints.weightx			= 0;
		constraints.anchor			= GridBagConstraints.CENTER;
		constraints.weighty			= 1;
		constraints.fill			= GridBagConstraints.HORIZONTAL;
		// The button box takes column 1 across the same three rows as the lists.
		constraints.gridheight		= 3;
		layout.setConstraints( buttonBox, constraints );
		add( buttonBox );
	}

	/**
	 * Copies the current right-list entries into a new Vector and hands it to the target's list
	 * for the active mode.
	 */
	public void apply() {

		if (isBoolean) {
			filterPanel.target.setBooleanFilters(new Vector(Collections.list(selectedFilters.elements())));
		} else {
			filterPanel.target.setTransformations(new Vector(Collections.list(selectedFilters.elements())));
		}

	}

	public static boolean hasTransformedOutputs(Object obj) {
		if (getTransformedOutputParent(obj) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Searches depth first and returns the first match. It checks the outputs of an
	 * OutputProvider, then the provider itself if it is a transforming MethodTool or is named as
	 * the transformed source, then every provider of an OutputProviderProvider except obj itself.
	 * Any other object yields null.
	 */
	public static OutputProvider getTransformedOutputParent(Object obj) {
		if( obj instanceof OutputProvider ) {
			OutputProvider op = (OutputProvider)obj;
			Iterator iter = op.getOutputs();
			while (iter.hasNext()) {
				Object nextOutput = iter.next();
				OutputProvider outputParent = getTransformedOutputParent(nextOutput);
				if (outputParent != null) {
					return outputParent;
				}
			}

			if (op instanceof MethodTool) {
				MethodTool mt = (MethodTool)op;
				if (mt.isTransformation()) {
					return mt;
				}
			}
			if (op instanceof NamedOutputProvider &&
					((NamedOutputProvider)op).getOutputProviderName().equals(TRANSFORMED_SOURCE_NAME)) {
				return op;
			}
		}
		if (obj instanceof OutputProviderProvider) {
			OutputProviderProvider opp = (OutputProviderProvider)obj;
			Iterator iter = opp.getOutputProviders();
			while (iter.hasNext()) {
				OutputProvider inputProvider = (OutputProvider)iter.next();
				if (inputProvider != obj) {
					OutputProvider outputParent = getTransformedOutputParent(inputProvider);
					if (outputParent != null) {
						return outputParent;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Entries are compared by name, so two tools sharing a name count as one choice.
	 */
	boolean isSelected( Tool t ) {
		return selectedFilters.contains( t.getName() );
	}
	void addSelection( Tool t ) {
		selectedFilters.addElement( t.getName() );
	}

	/**
	 * Tells whether a chosen name matches an available tool. A stored name whose tool is not in
	 * the left list cannot be configured.
	 */
	boolean isResolvable( String name ) {
		Tool   			tool;

		for( int i = 0; i < toolModel.size(); i++ ) {
			tool = ( Tool ) toolModel.elementAt( i );
			if( tool.getName().equals( name ) ) {
				return true;
			}
		}
		return false;
	}
	
	void updateConfigButton() {
		// Counts the selections in both lists. For example, one on the left plus one on the right
		// gives 2, which disables the button.
		if( ( filters.getSelectedValues().length + doThis.getSelectedValues().length ) != 1 ) {
			configButton.setEnabled( false );
		}
		else if( doThis.getSelectedValues().length == 1 ) {
			String name = (String)doThis.getSelectedValue();
			configButton.setEnabled( isResolvable(name) );
		}
		else {
			configButton.setEnabled( true );
		}
	}

    // ====================================================================
    //
    //               L O C K A B L E  I N T E R F A C E
    //
    // ====================================================================

    public void lock() {
        setEnabled( false );
    }

    public void unlock() {
        setEnabled( true );
    }

	/**
	 * Enabling recomputes the three buttons with the same rules the listeners use. Disabling turns
	 * all three off regardless of the selections.
	 */
	public void setEnabled( boolean enabled ) {
		super.setEnabled( enabled );

		filters.setEnabled( enabled );
		doThis.setEnabled( enabled );

		if( enabled ) {
			Object[]		list	= filters.getSelectedValues();

			boolean			enable	= false;
			for( int i = 0; i < list.length; i++ ) {
				if( !isSelected( ( Tool ) list[i] ) ) {
					enable	= true;
					break;
				}
			}

			addButton.setEnabled( enable );

			list = doThis.getSelectedValues();
			
			removeButton.setEnabled( list.length > 0 );
			updateConfigButton();
		}
		else {
			addButton.setEnabled( false );
			configButton.setEnabled( false );
			removeButton.setEnabled( false );
		}
	}
};
