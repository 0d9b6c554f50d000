/*
 * Swing editor for a RegressionInfo: it shows the current control's text in an EditorComponent, a
 * selectable list of all controls when more than one exists, and a TextIgnoreControl under the
 * editor when suppressions exist. Edits are written back to the controls when the list selection
 * changes and when apply is called. The ignore control's edits reach info through setIgnoredDiffs.
 * lock, unlock and setEnabled switch every part together.
 */
package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import webtool.app.WebtoolConstants;
import webtool.diff.IgnoredDiffUser;
import webtool.diff.TextIgnoreControl;
import webtool.editor.EditorComponent;
import webtool.mime.MIMEType;
import webtool.path.PathItem;

public class RegressionInfoPanel
	extends JPanel
	implements Lockable, IgnoredDiffUser
{	
	private static final String STR_SUPPRESSIONS = WebtoolConstants.get( "suppressions" ); //$NON-NLS-1$
	private static final String STR_DELETE = WebtoolConstants.get( "delete" );//$NON-NLS-1$

	private static final String NL_NORTH = "North"; //$NON-NLS-1$
	private static final String NL_CENTER = "Center"; //$NON-NLS-1$
	private static final String NL_WEST = "West"; //$NON-NLS-1$
		
	RegressionInfo info;
	EditorComponent editor;
	JList controlList;
	TextIgnoreControl ignoreControl;
	
	
	public RegressionInfoPanel( PathItem item, RegressionInfo info )
	{
		this( item.getMIMEType(), info );
	}
	
	public RegressionInfoPanel( MIMEType mimeType, RegressionInfo info )
	{
		super( new BorderLayout() );
		this.info = info;
		
		// The model is filled only when other controls exist, current control first, so
		// controlList is created only when there are at least two controls and stays null
		// otherwise.
		DefaultListModel controls = new DefaultListModel();  
		Vector otherControls = info.getOtherControls();
		if ( otherControls != null 
			 && otherControls.size() > 0 )
		{
			controls.addElement( info.getCurrentControl() );
			for ( Iterator it = otherControls.iterator(); it.hasNext(); )
			{
				RegressionControl control = (RegressionControl)it.next();
				controls.addElement( control );
			}			
		}
		
		String rc = info.getControl();
		editor = new EditorComponent( App.getAppConsole(), ( rc != null ? rc : "" ), mimeType, false );

		if ( controls.size() > 1 )
		{
			controlList = new JList( controls );
			controlList.setVisibleRowCount( 5 );
			controlList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			controlList.addListSelectionListener( new ListSelectionListener(){
				public void valueChanged( ListSelectionEvent e )
				{
					if ( controlList.getValueIsAdjusting() )
					{
						return;
					}


					// Before the new selection is loaded, the editor text is saved into the
					// previously selected control; of the event's first and last index, the one
					// that is not the new selection is taken as the previous one.
					if ( editor.isEnabled() )
					{
						// store the editor text in the previously selected control
						int prev = 0;
						if ( e.getFirstIndex() == controlList.getSelectedIndex() )
						{
							prev = e.getLastIndex();
						}
						else
						{
							prev = e.getFirstIndex();
						}
                        RegressionControl control = (RegressionControl)controls.get( prev );
						control.setValue( editor.getText() );
					}
					
					RegressionControl ctl = (RegressionControl)controlList.getSelectedValue();
					if ( ctl != null )
					{
						editor.setText( ctl.getValue() );
						editor.setEnabled( true );
					}
					else
					{
						editor.setText( "" );
						editor.setEnabled( false );
					}
				}
			});

			add( NL_NORTH, new JScrollPane( controlList ) );
			// Selecting the first entry fires the listener, which shows that control's text and
			// enables the editor.
			controlList.setSelectedIndex( 0 );
		}

		Vector suppressions = info.getSuppressions();
		if ( suppressions != null 
		     && suppressions.size() > 0 )
		{		
			ignoreControl = new TextIgnoreControl( suppressions, this );
			
			JSplitPane split = new JSplitPane( JSplitPane.VERTICAL_SPLIT, editor.getScrollPane(), ignoreControl );
			addComponentListener( new ComponentAdapter()
			{
				public void componentResized( ComponentEvent e )
				{
					// getLastDividerLocation is negative before the divider has a previous
					// position, and only then is the 70/30 split set.
					int loc = split.getLastDividerLocation();
					if ( loc < 0 )
					{
						// initial divider position
						split.setDividerLocation( 0.7 );
					}
				}
			});
		
			add( NL_CENTER, split );
		}
		else
		{
			add( NL_CENTER, editor.getScrollPane() );
		}
	}
	
	public void apply()
	{
		// With a list, the text goes into the selected control; otherwise it goes into the current
		// control, and only when it differs. Suppression edits are then committed through
		// ignoreControl.
		String contents = editor.getText();
		if ( controlList != null )
		{
			RegressionControl ctl = (RegressionControl)controlList.getSelectedValue();
			if ( ctl != null )
			{
				ctl.setValue( contents );
			}
		}
		else if ( !StringUtil.equals( contents, info.getControl() ) )
		{
			info.setControl( contents );
		}
		
		if ( ignoreControl != null )
		{
			ignoreControl.apply();
		}
	}

	public void lock()
	{
		setEnabled( false );
	}
	
	public void unlock()
	{
		setEnabled( true );
	}

	public void setEnabled( boolean b )
	{
		super.setEnabled( b );
		editor.setEnabled( b );
		if ( controlList != null )
		{
			controlList.setEnabled( b );
		}
		if ( ignoreControl != null )
		{
			ignoreControl.setEnabled( b );
		}
	}

	public void setIgnoredDiffs( Vector s )
	{
		// Stores the given Vector as the suppressions of info.
		info.setIgnoredDiffs(s);
	}
	
	public void diffTypeSelected( String format )
	{
		RegressionDiffPanel.setDiff( format, editor, null );
	}
}
