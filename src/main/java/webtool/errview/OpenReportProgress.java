/*
 * Modal progress dialog for loading a report file: a file label, a status line and a progress bar
 * above a Cancel button. setWorker attaches the background task, setSize sets the bar's range and
 * the size text, display moves the bar, and done switches the status text. Cancel sets a flag read
 * through isCanceled, re-enables the app console and interrupts the worker if one is set.
 */
package webtool.errview;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.ModalDialog;
import com.ellelia.swing.SwingWorker;
import com.ellelia.util.BaseLocation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import webtool.app.WebtoolConstants;

public class OpenReportProgress extends ModalDialog
{
	private static final String STR_LOADING_REPORT = WebtoolConstants.get( "loading.report" );
	private static final String STR_CANCEL = WebtoolConstants.get( "cancel" );
	private static final String STR_CREATING_DISPLAY = WebtoolConstants.get( "creating.display" );

	private static final String NL_SOUTH = "South";
	private static final String NL_CENTER = "Center";


	JButton cancelButton;
	/**
	 * Volatile because it is set on the event thread by Cancel and may be read through isCanceled
	 * from another thread.
	 */
	volatile boolean canceled = false;

	SwingWorker worker = null;

	JProgressBar itemBar;
	JLabel
		rptLabel;



	public OpenReportProgress( BaseLocation file )
	{
		super( STR_LOADING_REPORT );

		getContentPane().setLayout( new BorderLayout() );

		cancelButton = new JButton( STR_CANCEL );
		cancelButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent evt )
				{
					canceled = true;
					Console console = App.getAppConsole();
					if( console != null )
						console.setEnabled( true );
					// The worker may not be attached yet, so the check avoids a null dereference
					// when Cancel is pressed early.
					if( worker != null )
						worker.interrupt();
				}
			}
		);

		JPanel cancelPanel = new JPanel();
		cancelPanel.add( cancelButton );
		getContentPane().add( cancelPanel, NL_SOUTH );

		GridBagLayout bag = new GridBagLayout();
		GridBagConstraints  c = new GridBagConstraints();
		c.insets.left = 5;
		c.insets.right = 5;
		c.insets.bottom = 5;
		c.insets.top = 5;

		JPanel infoPanel = new JPanel( bag );

		c.gridx = 0;
		c.gridy = 0;
		JLabel label = new JLabel( WebtoolConstants.get( "file.compound3", file ) );
		bag.setConstraints( label, c );
		infoPanel.add( label );

		c.gridy = 1;
		rptLabel = new JLabel( " " );
		bag.setConstraints( rptLabel, c );
		infoPanel.add( rptLabel );

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 2;
		c.weightx = 1;	// so it fills the full width
		itemBar = new JProgressBar();
		itemBar.setPreferredSize( new Dimension (220, 15) );
		itemBar.setForeground( new Color( 50, 50, 128 ) );
		// A range of 0 to 1 at value 0 shows an empty bar until setSize supplies the real item
		// count.
		itemBar.setMinimum( 0 );
		itemBar.setMaximum( 1 );
		itemBar.setValue( 0 );
		bag.setConstraints( itemBar, c );
		infoPanel.add( itemBar );

		getContentPane().add( infoPanel, NL_CENTER );

		// Called last so every component is in place before doit runs.
		doit();
	}

	public void setWorker( SwingWorker worker )
	{
		this.worker = worker;
	}

	public void setSize( int ct )
	{
		itemBar.setMaximum( ct );
		// With ct = 250 the bar runs from 0 to 250, and display(125) then fills it halfway.
		rptLabel.setText( WebtoolConstants.get( "report.size.compound", Integer.toString(ct) ) );
	}

	public void display( int ct )
	{
		itemBar.setValue( ct );
	}

	public boolean isCanceled()
	{
		return canceled;
	}

	public void done()
	{
		rptLabel.setText( STR_CREATING_DISPLAY );
	}
}
