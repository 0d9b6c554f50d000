/*
 * Lays out a dialog with a key field and a value field, plus an optional browse button that fills
 * the value with a chosen file's URL string, and shows it from the constructor. Every edit in
 * either field reruns checkReady, which enables or disables OK. When a KeyExtractor is given, the
 * key field is disabled and the key is worked out again from the value after each browse and on
 * each getKey call. onOk asks the MapEntryValidator about the key only when it differs from the
 * key passed in. If the validator returns a message, the user can turn the entry down. Otherwise
 * onOk sets the flag that isOK reports and disposes the dialog.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.StickyFileChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolConstants;

/**
 * A dialog to enter a key/value pair.
 */
public class MapEntryDialog
	extends OkCancelDialog
{
	// ---------------------------------------------------------------------------
	// ???? fields
	// ---------------------------------------------------------------------------

	private final static String STR_KEY = WebtoolConstants.get("key"); //$NON-NLS-1$
	private final static String STR_VALUE = WebtoolConstants.get("value"); //$NON-NLS-1$
	private final static String STR_BROWSE = WebtoolConstants.get("browse"); //$NON-NLS-1$
	private final static String STR_DO_YOU_WISH = WebtoolConstants.get("do.you.wish.to"); //$NON-NLS-1$
	private final static String STR_PROCEED = WebtoolConstants.get("proceed"); //$NON-NLS-1$

	/** The original entry's key - may be "" */
	private String origKey;

	// ---------------------------------------------------------------------------
	// ???? fields
	// ---------------------------------------------------------------------------

	/** Text fields */
	private JTextField keyField;
	private JTextField valueField;

	/** Flag indicating if OK was clicked. */
	private boolean ok = false;

	/** Validator to check new name */
	private MapEntryValidator validator;

	/** Extract key from value? */
	private KeyExtractor keyExtractor;


	// ---------------------------------------------------------------------------
	// ???? constructors
	// ---------------------------------------------------------------------------

	public MapEntryDialog(	String title,
							MapEntryValidator validator)
	{
		// An empty key and value make this a blank entry, so focus later goes to the key field.
		this(title, validator, "", "");
	}


	public MapEntryDialog(	String title,
							MapEntryValidator validator,
							String key,
							String value)
	{
		// Uses the standard labels, with no browse button and no key extractor.
		this(title, validator, key, value, STR_KEY, STR_VALUE, false, null);
	}


	public MapEntryDialog(	String title,
							MapEntryValidator validator,
							String key,
							String value,
							String keyLabel,
							String valueLabel,
							boolean browseValue,
							KeyExtractor keyExtractor)
	{
		super(App.getAppConsole(), title);

		this.validator = validator;
		this.keyExtractor = keyExtractor;

		// The starting key is kept for two checks: focus placement and whether onOk must consult
		// the validator.
		this.origKey = key;

		GridBagLayout bag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel p = new JPanel(bag);
		c.insets = new Insets(4, 4, 4, 4);

		// Row 0: key
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		JLabel label = new JLabel(keyLabel);
		bag.setConstraints(label, c);
		p.add(label);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		this.keyField = new JTextField(key, 30);
		label.setLabelFor(this.keyField);
		// With an extractor the key comes from the value, so the user cannot type it.
		if(keyExtractor != null)
			this.keyField.setEnabled(false);
		// Each insert, removal or attribute change rechecks whether OK may be enabled.
		this.keyField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e)
			{
				checkReady();
			}


			public void insertUpdate(DocumentEvent e)
			{
				checkReady();
			}


			public void removeUpdate(DocumentEvent e)
			{
				checkReady();
			}
		});
		ClipboardUtil.addMenu(this.keyField);
		bag.setConstraints(this.keyField, c);
		p.add(this.keyField);

		// Row 1: value
		c.gridy++;
		// The label column goes back to no fill and no weight, which the key field's settings had
		// changed.
		c.gridx = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		label = new JLabel(valueLabel);
		bag.setConstraints(label, c);
		p.add(label);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		this.valueField = new JTextField(value, 30);
		label.setLabelFor(this.valueField);
		this.valueField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e)
			{
				checkReady();
			}


			public void insertUpdate(DocumentEvent e)
			{
				checkReady();
			}


			public void removeUpdate(DocumentEvent e)
			{
				checkReady();
			}
		});
		ClipboardUtil.addMenu(this.valueField);
		bag.setConstraints(this.valueField, c);
		p.add(this.valueField);

		// Browse button, next to the value field
		if(browseValue)
		{
			// The button takes a third column on the value row and does not stretch.
			c.gridx = 2;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			JButton browse = new JButton(STR_BROWSE);
			browse.setMnemonic('B');
			browse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event)
				{
					JFileChooser fileChooser = new StickyFileChooser();
					fileChooser.setDialogTitle(valueLabel);

					if(fileChooser.showOpenDialog(MapEntryDialog.this) == JFileChooser.APPROVE_OPTION)
					{
						File file = fileChooser.getSelectedFile();
						// The value becomes the file's URL string, and the key is then derived
						// from it when an extractor is set.
						valueField.setText(FileUtil.toURLString(file));
						extractKey();
					}
				}
			});
			bag.setConstraints(browse, c);
			p.add(browse);
		}

		this.getContentPane().add(p, "Center");

		// The default focus
		this.addFocusListener(new FocusListener() {
			// An empty starting key means a new entry, so the key field gets focus. Otherwise the
			// existing key is kept and the value field gets focus.
			public void focusGained(FocusEvent e)
			{
				if(origKey.length() == 0)
					keyField.grabFocus();
				else
					valueField.grabFocus();
			}


			public void focusLost(FocusEvent e)
			{
			}
		});

		// Sets OK's starting state from the initial key before the dialog is shown.
		this.checkReady();

		// Comes last, so every field, listener and the OK state are ready when the dialog appears.
		this.display();
	}


	// ---------------------------------------------------------------------------
	// ???? utilities
	// ---------------------------------------------------------------------------

	private void extractKey()
	{
		// Does nothing without an extractor. With one, it overwrites whatever the key field holds.
		if(this.keyExtractor != null)
			this.keyField.setText(this.keyExtractor.extractKey(this.getValue()));
	}


	/**
	 * Check whether the <em>OK</em> button can become enabled.
	 */
	void checkReady()
	{
		// A key of only spaces, such as "   ", keeps OK disabled unless an extractor is set. With
		// an extractor, OK stays enabled even with an empty key field.
		this.okButton.setEnabled(this.keyField.getText().trim().length() > 0
			|| this.keyExtractor != null);
	}


	/**
	 * Returns whether the OK button was clicked.
	 * 
	 * @return <code>true</code> if OK button was clicked; <code>false</code>
	 *         otherwise.
	 */
	public boolean isOK()
	{
		return this.ok;
	}


	/**
	 * Get the key entered.
	 * 
	 * @return the key entered by the user.
	 */
	public String getKey()
	{
		// Recomputed first, so with an extractor the returned key always matches the current
		// value.
		this.extractKey();
		return this.keyField.getText().trim();
	}


	/**
	 * Get the value entered.
	 * 
	 * @return the value entered by the user, or "" if no value was set.
	 */
	public String getValue()
	{
		return this.valueField.getText().trim();
	}


	/**
	 * Overriden from OkCancelDialog.
	 */
	protected void onOk()
	{
		// An empty key returns without closing, leaving ok false. This can happen with an
		// extractor, since OK stays enabled then.
		String key = this.getKey();
		if(key.length() == 0)
			return;

		String message = null;
		// An unchanged key skips validation. Editing an entry keyed "a" and keeping "a" asks
		// nothing.
		if(!key.equals(this.origKey))
			message = this.validator.checkName(key);
		// A non-null message means the key needs confirming. Only a No answer keeps the dialog
		// open, and any other result of the confirm dialog goes on to accept.
		if(message != null
			&& JOptionPane.showConfirmDialog(	this,
												message + "\n" + STR_DO_YOU_WISH,
												STR_PROCEED,
												JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
			return;

		// The flag is set before dispose, so isOK is already true once the dialog closes.
		this.ok = true;
		this.dispose();
	}
}
