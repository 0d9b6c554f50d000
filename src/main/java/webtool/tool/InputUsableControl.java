/*
 * Builds the Swing editor for an InputUsable: a name row shown only for a NamedInputUsable, a
 * radio button paired with the adaptor's WebtoolInputControl, and a radio button paired with the
 * TextUsable's TextUsableControl. The two buttons share a ButtonGroup and one listener that
 * enables only the sub-control whose button is selected, and setEnabled must keep to that same
 * rule. apply() writes the chosen use and each sub-control's state back into the edited object.
 * createInputUsable() instead builds a fresh InputUsable or NamedInputUsable from the same widgets
 * and copies the original's parent branch.
 */
package webtool.tool;

import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.NamedObjectControl;
import com.ellelia.soap.PopulateListener;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.NamedObject;
import com.ellelia.xml.schemas.SchemaImportListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolConstants;
import webtool.packet.TextUsableControl;
import webtool.path.BrowserItemHandle;
import webtool.site.WebItem;
import webtool.site.WebItemHandle;

/**
 * webtool.tool.InputUsableControl is a GUI component which gathers
 * the input type, as well as the text,
 * via user interaction, for the tool.
 *
 * <code>InputUsableControl</code> also performs double duty as the factory
 * which creates InputUsable's, via the createInputUsable()
 * method.
 * 
 *  
 * @see webtool.tool.InputUsable
 */

public class InputUsableControl extends NamedObjectControl implements Applyable, Lockable {

	/**
	 * Logged through AppLogger.firewall when apply() runs on a locked control; the apply still
	 * goes ahead.
	 */
	private static final String NL_APPLYING_LOCKED_CONTROL = "Applying locked control";
	
	private static final String STR_NAME = WebtoolConstants.get( "name2" );

	private static final String STR_INPUT = WebtoolConstants.get( "input" );

	private static final String STR_TEXT = WebtoolConstants.get( "text" );

	private InputUsable _inputUsable;
	private JRadioButton _fileButton;
	private JRadioButton _textButton;
	private WebtoolInputControl _inputControl;
	private TextUsableControl _textControl;
	/**
	 * Stays null unless the edited object is a NamedInputUsable; getName and setEnabled check for
	 * that null.
	 */
	private JTextField _nameField;
	
	/**
	 * Holds the enabled state from before lock(), so unlock() restores it instead of forcing the
	 * control on.
	 */
	private boolean _locked = false;
	private boolean _enabled = true;

	public InputUsableControl( InputUsable inputUsable ) {
		super();

		_inputUsable = inputUsable;

		GridBagLayout bag = new GridBagLayout();
		setLayout( bag );

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		setBorder( new EmptyBorder( 4, 4, 4, 4 ) );

		c.insets = new Insets( 2, 2, 2, 2 );
		c.gridwidth = 1;

		// Only named inputs get a name row, so _nameField stays null for a plain InputUsable.
		if( inputUsable instanceof NamedInputUsable ) {
			JLabel label = new JLabel( STR_NAME );
			c.weightx = 1.0;
			bag.setConstraints( label, c );
			add( label );
			
			_nameField = new JTextField( inputUsable.getName() );
			_nameField.getDocument().addDocumentListener( new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {
				}
				// Insertions and removals both report through textChanged(); attribute-only
				// changes are ignored.
				public void insertUpdate(DocumentEvent e) {
					textChanged();
				}
				public void removeUpdate(DocumentEvent e) {
					textChanged();
				}	
			} );
			// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the name field ends the
			// first row.
			c.gridwidth = 0;
			c.weightx = 1.0;
			bag.setConstraints( _nameField, c );
			add( _nameField );
		}
		
		_fileButton = new JRadioButton( STR_INPUT );
		c.gridwidth = 1;
		c.weightx = 0.0;
		bag.setConstraints( _fileButton, c );
		add( _fileButton );

		// The cast relies on the adaptor's createControl returning a WebtoolInputControl, because
		// apply and createWebtoolInputAdaptor are later called on it.
		_inputControl =
			(WebtoolInputControl) inputUsable.getWebtoolInputAdaptor().createControl();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		bag.setConstraints( _inputControl, c );
		add( _inputControl );

		_textButton = new JRadioButton( STR_TEXT );
		c.gridwidth = 1;
		// The text row carries the vertical weight (1.0 on the button, 2.0 on the control with
		// fill BOTH), so extra height goes to the text editor rather than to the input row.
		c.weighty = 1.0;
		c.weightx = 0.0;
		bag.setConstraints( _textButton, c );
		add( _textButton );

		_textControl = (TextUsableControl) inputUsable.getTextUsable().createControl();
		c.weighty = 2.0;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		bag.setConstraints( _textControl, c );
		add( _textControl );

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add( _fileButton );
		buttonGroup.add( _textButton );

		// One listener on both buttons keeps only the selected sub-control enabled; it ignores its
		// event, which lets the constructor call it with null to set the first state.
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				_inputControl.setEnabled( _fileButton.isSelected() );
				_textControl.setEnabled( _textButton.isSelected() );
			}
		};

		_fileButton.addActionListener( actionListener );
		_textButton.addActionListener( actionListener );

		// Any use other than USE_WEBTOOLINPUT, USE_DATA_SOURCE included, selects the text button,
		// and getUse() then reports USE_TEXT.
		if( inputUsable.getUse() == InputUsable.USE_WEBTOOLINPUT ) {
			_fileButton.setSelected( true );
		}
		else {
			_textButton.setSelected( true );
		}

		// update the enabled state of the components
		actionListener.actionPerformed( null );
	}

	/**
	 * Returns false for null, or when the specific is a URL, WebItem, WebItemHandle or
	 * BrowserItemHandle; any other specific, null included, counts as viewable.
	 */
	protected static boolean isViewable( ToolUsable toolUsable ) {
		if( toolUsable == null ) {
			return false;
		}
		
		Object s = toolUsable.getSpecific();

		if(  s instanceof URL ||
			 s instanceof WebItem ||
			 s instanceof WebItemHandle ||
			 s instanceof BrowserItemHandle
		) {
			return false;
		}
		return true;
	}

	/**
	 * Repeated lock() calls are ignored, so the saved state is the one from before the first lock;
	 * a disabled control that is locked and then unlocked comes back disabled.
	 */
	public void lock() {
		if (!_locked) {
			_locked = true;
			_enabled = this.isEnabled();
			setEnabled(false);
		}
	}

	public void unlock() {
		if (_locked) {
			_locked = false;
			setEnabled(_enabled);
		}
	}

	public void apply() {
		if (_locked)
			AppLogger.firewall(NL_APPLYING_LOCKED_CONTROL);
		// The use is set before the sub-controls apply, and checkUniqueName runs last, acting only
		// for named inputs.
		_inputUsable.setUse( getUse() );
		_inputControl.apply();
		_textControl.apply();
		checkUniqueName();
	}
	
	/**
	 * Maps the radio selection onto two of the three use codes, USE_WEBTOOLINPUT or USE_TEXT.
	 */
	private int getUse() {
		return _fileButton.isSelected() ? InputUsable.USE_WEBTOOLINPUT : InputUsable.USE_TEXT;
	}

	/**
	 * Disabling the panel disables every child, while re-enabling leaves the unselected
	 * sub-control disabled, as the radio listener does.
	 */
	public void setEnabled( boolean enabled ) {
		super.setEnabled( enabled );

		_fileButton.setEnabled( enabled );
		_inputControl.setEnabled( enabled && _fileButton.isSelected() );
		_textButton.setEnabled( enabled );
		_textControl.setEnabled( enabled && _textButton.isSelected() );
		if ( _nameField != null ) {
			_nameField.setEnabled( enabled );
		}
	}

	/**
	 * Reads the widgets without changing _inputUsable; the parent branch is copied so the new
	 * object sits under the same parent.
	 */
	public InputUsable createInputUsable() {
		InputUsable result;
		
		if( _inputUsable instanceof NamedInputUsable ) {
			result = new NamedInputUsable(
				_nameField.getText(),
				_textControl.createTextUsable(),
				_inputControl.createWebtoolInputAdaptor(),
				getUse()
			);
		}
		else {
			result = new InputUsable(
				_textControl.createTextUsable(),
				_inputControl.createWebtoolInputAdaptor(),
				getUse()
			);
		}
		
		result.setParentBranch(_inputUsable.getParentBranch());
		
		return result;
	}

	/**
	 * Add an ActionListener to the text component and the input type buttons.
	 */
	public void addActionListener( ActionListener actionListener ) {
		// Because the listener is also added to both radio buttons, switching the input type
		// notifies the caller just as text edits do.
		_textControl.addActionListener( actionListener );
		_textButton.addActionListener( actionListener );
		_fileButton.addActionListener( actionListener );
	}

	public TextUsableControl getTextControl() {
		return _textControl;
	}

	public void setText( String value ) {
		if( _textControl != null && value != null ) {
			_textControl.setText( value );
		}
	}
	
	public String getName() {
		if ( _nameField != null )
			return _nameField.getText();
		else
			return null;
	}
	
	public void setName(String name) {
		_nameField.setText( name );
	}
	
	public NamedObject getNamedObject() {
		if( _inputUsable instanceof NamedInputUsable ) return (NamedInputUsable) _inputUsable;
		else return null;
	}
	
	public void checkUniqueName() {
		if( _inputUsable instanceof NamedInputUsable ) {
			super.checkUniqueName();
		}
	}
	
	public void addPopulateListener( PopulateListener listener ) {
		_textControl.addPopulateListener( listener );
	}

	public void addSchemaImportListener( SchemaImportListener listener ) {
		_textControl.addSchemaImportListener( listener );
	}

}
