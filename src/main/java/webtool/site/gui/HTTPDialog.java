/*
 * Edits the HTTP settings of one Location in a dialog: the default page names, six behaviour
 * checkboxes and an alias list. Both constructors run init and then display, so the content exists
 * before it is shown. init copies the location's values into the widgets, and onOk writes them
 * back before delegating to the base dialog. The robot and case checkboxes are shown as the
 * negation of the stored flags, and onOk negates them again on the way back.
 */
package webtool.site.gui;

import com.ellelia.app.App;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.swing.ClipboardUtil;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;
import webtool.gui.EditableListPanel;
import webtool.site.Location;

// ********************************************************************
//
// Allows the user to specify the http default, i.e. the page auto-
// matically added when a directory http request is made.  For
// example, "index.html".
//
// ********************************************************************

class HTTPDialog extends OkCancelDialog
{
	private static final String STR_HTTP_CONFIGURATION				= WebtoolConstants.get( "http.configuration" );
	private static final String STR_DEFAULT_PAGES					= WebtoolConstants.get( "default.pages" );
	private static final String STR_OBEY_ROBOT_RESTRICTIONS			= WebtoolConstants.get( "obey.robot.restrictions" );
	private static final String STR_PASS_COOKIES					= WebtoolConstants.get( "pass.cookies" );
	private static final String STR_INVOKE_CGI_ALL					= WebtoolConstants.get( "invoke.cgi.for.all" );
	private static final String STR_SCAN_FORMS_WITH					= WebtoolConstants.get( "scan.forms.with.default" );
	private static final String STR_FILL_ACTIVE_INPUTS				= WebtoolConstants.get( "fill.active.inputs.manually" );
	private static final String STR_CASE_INSENSITIVE_SERVER			= WebtoolConstants.get( "case.insensitive.server" );
	private static final String STR_ALIASES							= WebtoolConstants.get( "aliases" );
	private static final String STR_ADD_ALIAS						= WebtoolConstants.get( "add.alias" );
	
	/**
	 * The location is changed in place by onOk, and only there.
	 */
	private Location													location;
	private JTextField													defaultPage;
	private JCheckBox													ignoreRobots;
	private JCheckBox													caseSensitive;
	private JCheckBox													allowCookies;
	private JCheckBox													invokeMultipleCGI;
	private JCheckBox													invokeDefaultForm;
	private JCheckBox													showFormDialog;
	private DefaultListModel											aliases;

	Window																parentWindow;
	
	// ====================================================================
	//
	//		H T T P  D I A L O G  C O N S T R U C T O R
	//
	// ====================================================================

	HTTPDialog( Dialog myParent, Location aLocation )
	{
		// display is called last, after init has built and filled the content.
		super( myParent, STR_HTTP_CONFIGURATION );
		init(myParent, aLocation);
		display();
	}

	HTTPDialog( Frame myParent, Location aLocation )
	{
		super( myParent, STR_HTTP_CONFIGURATION );
		init(myParent, aLocation);
		display();
	}

	private void init(Window myParent, Location aLocation) {
		parentWindow = myParent;
		location = aLocation;
		JPanel panel = new JPanel( new GridBagLayout() );

		// Attaches the named help topic to the dialog's root pane.
		App.enableHelp( getRootPane(), "panelpra.htm" );

		GridBagLayout						layout			= ( GridBagLayout ) panel.getLayout();
		GridBagConstraints					constraints		= new GridBagConstraints();

		// Spacing between components
		constraints.insets.left				= 2;
		constraints.insets.right			= 2;
		constraints.insets.top				= 2;
		constraints.insets.bottom			= 2;

		// Default http filename
		constraints.anchor			= GridBagConstraints.EAST;
		constraints.gridx			= 0;
		constraints.gridy			= 0;
		constraints.gridwidth		= 1;
		JLabel	label				= new JLabel( STR_DEFAULT_PAGES );
		label.setDisplayedMnemonic( 'd' );
		label.setHorizontalAlignment( JLabel.RIGHT );
		layout.setConstraints( label, constraints );
		panel.add( label );

		constraints.anchor			= GridBagConstraints.CENTER;
		constraints.fill			= GridBagConstraints.HORIZONTAL;
		constraints.gridx			= 1;
		constraints.weightx			= 1;
		constraints.gridwidth		= 2;
		defaultPage					= new JTextField( 40 );
		ClipboardUtil.addMenu( defaultPage );
		label.setLabelFor( defaultPage );
		// A null default leaves the field empty.
		if( location.getHTTPDefault() != null )
			defaultPage.setText( location.getHTTPDefault() );

		layout.setConstraints( defaultPage, constraints );
		panel.add( defaultPage );

		// HTTP Aliases
		constraints.gridx			= 2;
		constraints.gridy++;
		constraints.gridheight		= 6;
		constraints.gridwidth		= 1;
		constraints.fill			= GridBagConstraints.BOTH;
		constraints.weightx			= 1;
		JPanel aliasesPanel			= getAliasesPanel( );
		layout.setConstraints( aliasesPanel, constraints );
		panel.add( aliasesPanel );

		// Ignore robots checkbox
		constraints.fill			= GridBagConstraints.NONE;
		constraints.weightx			= 0;
		constraints.anchor			= GridBagConstraints.WEST;
		constraints.gridx			= 0;
		constraints.gridwidth		= 2;
		constraints.gridheight		= 1;
		// The checkbox asks whether to obey robot restrictions, so it starts as the inverse of
		// getIgnoreRobots.
		ignoreRobots				= new JCheckBox( STR_OBEY_ROBOT_RESTRICTIONS, !location.getIgnoreRobots() );
		ignoreRobots.setMnemonic( 'R' );
		layout.setConstraints( ignoreRobots, constraints );
		panel.add( ignoreRobots );
		
		// Pass cookies checkbox
		constraints.gridy++;
		allowCookies					= new JCheckBox( STR_PASS_COOKIES, location.getPassCookies() );
		allowCookies.setMnemonic( 'P' );
		layout.setConstraints( allowCookies, constraints );
		panel.add( allowCookies );
		
		// Invoke multiple CGI checkbox
		constraints.gridy++;
		invokeMultipleCGI				= new JCheckBox( STR_INVOKE_CGI_ALL, location.getInvokeMultipleCGI() );
		invokeMultipleCGI.setMnemonic( 'A' );
		layout.setConstraints( invokeMultipleCGI, constraints );
		panel.add( invokeMultipleCGI );
		
		// Invoke default forms checkbox
		constraints.gridy++;
		invokeDefaultForm				= new JCheckBox( STR_SCAN_FORMS_WITH, location.getInvokeDefaultForm() );
		invokeDefaultForm.setMnemonic( 'F' );
		layout.setConstraints( invokeDefaultForm, constraints );
		panel.add( invokeDefaultForm );
		
		// Show form dialog checkbox
		constraints.gridy++;
		showFormDialog					= new JCheckBox( STR_FILL_ACTIVE_INPUTS, location.getShowFormDialog() );
		showFormDialog.setMnemonic( 'M' );
		layout.setConstraints( showFormDialog, constraints );
		panel.add( showFormDialog );
		
		// Case sensitive pages checkbox
		constraints.gridy++;
		// The checkbox asks whether the server is case-insensitive, so it starts as the inverse of
		// getCaseSensitive.
		caseSensitive				= new JCheckBox( STR_CASE_INSENSITIVE_SERVER, !location.getCaseSensitive() );
		caseSensitive.setMnemonic( 'I' );
		layout.setConstraints( caseSensitive, constraints );
		panel.add( caseSensitive );
		
		// Place the panel in the dialog
		getContentPane().add( "Center", panel );
	}

	// ====================================================================
	//
	//		A L I A S E S  P A N E L
	//
	// ====================================================================
	
	// Builds the editable list of the location's aliases and keeps its
	// list model for reading the edited aliases back on OK.
	private JPanel getAliasesPanel( )
	{
		EditableListPanel panel = new EditableListPanel( this, location.getAliases(), STR_ALIASES, STR_ADD_ALIAS );
		aliases = panel.getListModel();
		
		return panel;
	}
	
	// ====================================================================
	//
	//   D I S P O S E
	//
	// ====================================================================

	public void dispose()
	{
		super.dispose();
	}

	// ====================================================================
	//
	//   O N  O K
	//
	// ====================================================================

	protected void onOk()
	{
		// The text is trimmed, so a blank field stores an empty string rather than null.
		location.setHTTPDefault( defaultPage.getText().trim() );
		// Both inverted checkboxes are negated again here so the stored meaning matches what init
		// read.
		location.setIgnoreRobots( !ignoreRobots.isSelected());
		location.setCaseSensitive( !caseSensitive.isSelected());
		location.setPassCookies( allowCookies.isSelected() );
		location.setInvokeMultipleCGI( invokeMultipleCGI.isSelected() );
		location.setInvokeDefaultForm( invokeDefaultForm.isSelected() );
		location.setShowFormDialog( showFormDialog.isSelected() );
		// The edited aliases are copied into a new Vector, so the location does not keep a
		// reference to the dialog's list model.
		Vector aliasList = new Vector();
		for (int i = 0; i < aliases.getSize(); i++) {
			aliasList.add(aliases.getElementAt(i));
		}
		location.setAliases(aliasList);
		// The base OK handling runs only after every value has been written to the location.
		super.onOk();
	}

}
