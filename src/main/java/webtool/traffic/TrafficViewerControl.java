/*
 * Swing control for a TrafficViewer. A top row holds a label, a combo box of runs, remove and
 * clear buttons and a save-traffic checkbox; below it, a panel shows the selected run's own
 * control. The combo box model shares the viewer's run list. The constructor creates the
 * components, sets their selection and visibility, lays them out, and then calls runChanged so the
 * current run is shown. Selection changes, removal, clearing and redraw all end in runChanged,
 * which applies and detaches the previous run control before swapping in a new one on the event
 * thread.
 */
package webtool.traffic;

import com.ellelia.gui.Applyable;
import com.ellelia.gui.HelpfulToolControl;
import com.ellelia.gui.Redrawable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import webtool.app.WebtoolConstants;

public class TrafficViewerControl extends HelpfulToolControl implements Redrawable
{
	private static final String STR_TEST_RUN = WebtoolConstants.get( "test.run" );
	private static final String STR_REMOVE = WebtoolConstants.get( "remove" );
	private static final String STR_CLEAR = WebtoolConstants.get( "clear.all" );
	private static final String STR_SAVE_TRAFFIC = WebtoolConstants.get( "save.traffic" ); 
	
	private JLabel testRunLabel;
	private JComboBox runBox;
	private JButton removeButton;
	private JButton clearButton;
	private JCheckBox saveTrafficBox;
	private JPanel runsPanel;
	private Component runControl;

	public TrafficViewerControl( TrafficViewer Tool )
	{
		super( Tool, "traffic.htm" );
		createComponents();
		initComponents();
		layoutComponents();
		runChanged();
	}

	private void createComponents()
	{
		runsPanel = new JPanel( new BorderLayout() );
		// The model is backed by the viewer's own vector, so runs added by doApply appear without
		// copying, and removeAllItems empties the viewer's list as well.
		runBox = new JComboBox( getTrafficViewer().getTestRuns() );
		// The label takes the combo box's height, so both sit on one even row.
		testRunLabel = new JLabel( STR_TEST_RUN )
		{
			public Dimension getPreferredSize()
			{
				Dimension dim = new Dimension( super.getPreferredSize().width,
						runBox.getPreferredSize().height );
				return dim;
			}
		};
		
		runBox.addItemListener(
			new ItemListener()
			{
				public void itemStateChanged( ItemEvent e )
				{
					// Only SELECTED events rebuild the run panel, so the matching DESELECTED event
					// does not trigger a second rebuild.
					if( e.getStateChange() == ItemEvent.SELECTED )
					{
						runChanged();
					}
				}
			} );

		removeButton = new JButton( STR_REMOVE );
		removeButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					// The combo selection is pushed into the viewer first, because
					// removeCurrentRun removes whatever run is selected there.
					getTrafficViewer().setLastSelectedTestRun( runBox.getSelectedItem() );
					getTrafficViewer().removeCurrentRun();
					initComponents();
					// When the last run is gone, removeAllItems clears the combo selection, so
					// runChanged empties the run panel.
					if( getTrafficViewer().getTestRuns().size() == 0 )
					{
						runBox.removeAllItems();
						runChanged();
					}
				}
			} );

		clearButton = new JButton( STR_CLEAR );
		clearButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				getTrafficViewer().clearAll();
				runBox.removeAllItems();
				initComponents();
				runChanged();
			}
		} );
		saveTrafficBox = new JCheckBox( STR_SAVE_TRAFFIC );
		saveTrafficBox.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				// This flag decides whether writeExternal saves the runs.
				getTrafficViewer().setSaveTraffic( e.getStateChange() == ItemEvent.SELECTED );
			}
		} );
		saveTrafficBox.setSelected( getTrafficViewer().getSaveTraffic() );
	}

	private void initComponents()
	{
		// With no runs, every control in the row is hidden. Otherwise the combo box shows the
		// viewer's selected run when there is one.
		boolean hasRun = runBox.getItemCount() > 0;
		if (hasRun){
			Object testRun = getTrafficViewer().getlastSelectedTestRun();
			if (testRun != null){
				runBox.setSelectedItem( testRun );
			}
		}

		testRunLabel.setVisible( hasRun );
		runBox.setVisible( hasRun );
		removeButton.setVisible( hasRun );
		clearButton.setVisible( hasRun );
		saveTrafficBox.setVisible( hasRun );
	}

	private void layoutComponents()
	{
		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridx = GridBagConstraints.RELATIVE;
		JPanel optionsPanel = new JPanel( bag );
		{
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.gridwidth = 1;
			bag.setConstraints( testRunLabel, c );
			optionsPanel.add( testRunLabel );
			c.weightx = 1;
			bag.setConstraints( runBox, c );
			optionsPanel.add( runBox );
			c.weightx = 0.0;
			bag.setConstraints( removeButton, c );
			optionsPanel.add( removeButton );
			bag.setConstraints( clearButton, c );
			optionsPanel.add( clearButton );
			// REMAINDER ends the row after the checkbox. The options panel and the runs panel then
			// each take a full row, and weighty 1 gives the runs panel the spare height.
			c.gridwidth = GridBagConstraints.REMAINDER;
			bag.setConstraints( saveTrafficBox, c );
			optionsPanel.add( saveTrafficBox );
			
			c.weightx = 1;
			c.fill = GridBagConstraints.BOTH;
			bag.setConstraints( optionsPanel, c );
			add( optionsPanel );
		}
		c.weighty = 1;
		bag.setConstraints( runsPanel, c );
		add( runsPanel );
	}

	private void runChanged()
	{
		// The selection is read now; the panel swap runs later on the event dispatch thread.
		final TestRun tr = (TestRun)runBox.getSelectedItem();
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				runsPanel.removeAll();

				// With no selection the panel stays empty, and the previous runControl is kept in
				// the field without being applied.
				if( tr != null )
				{
					// Pending edits in the old run control are applied and its listeners are
					// removed before it is replaced.
					if( runControl instanceof Applyable )
					{
						((Applyable)runControl).apply();
					}
					if( runControl instanceof TestRunControl )
					{
						((TestRunControl)runControl).removeListeners();
					}

					runControl = tr.createControl();
					runsPanel.add( runControl, BorderLayout.CENTER );
				}
				runsPanel.revalidate();
				runsPanel.repaint();
			}
		} );
	}

	public void apply()
	{
		// Stores the shown run as the viewer's selection and then passes apply on to the run
		// control.
		getTrafficViewer().setLastSelectedTestRun( runBox.getSelectedItem() );
		if( runControl instanceof Applyable )
		{
			((Applyable)runControl).apply();
		}
	}

	public void removeListeners()
	{
		super.removeListeners();
		if( runControl instanceof TestRunControl )
		{
			((TestRunControl)runControl).removeListeners();
		}
	}

	public void setEnabled( boolean enabled )
	{
		super.setEnabled( enabled );
		removeButton.setEnabled( enabled );
		clearButton.setEnabled( enabled );
		saveTrafficBox.setEnabled( enabled );
	}

	private TrafficViewer getTrafficViewer()
	{
		return (TrafficViewer)getTool();
	}

	public final boolean embedInScrollPane()
	{
		return false;
	}
	
	// implement the Redrawable interface.
	public void redraw(){
		// Re-syncs visibility and selection with the viewer, then rebuilds the run panel.
		initComponents();
		runChanged();
	}
	
}
