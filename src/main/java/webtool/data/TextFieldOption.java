/*
 * Text option backed by a single text component chosen at construction: a password field, a
 * multi-line text area or a one-line text field. getText and setText always work on that
 * component, whether it was handed out bare by getControl or inside a scroll pane by
 * createControl.
 */
package webtool.data;

import com.ellelia.swing.ClipboardUtil;

import java.awt.Component;

import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class TextFieldOption extends TextOption
{
	/*************************************************************************
	 *
	 *		DATA MEMBERS.
	 *
	 **************************************************************************/
	JTextComponent field;

	/*************************************************************************
	 *
	 *		CONSTRUCTORS.
	 *
	 **************************************************************************/
	public TextFieldOption(String description)
	{
		this( description, false, false );
	}

	public TextFieldOption(String description, boolean isPassword, boolean createTextArea)
	{
		super(description);

		// The password flag takes precedence, so passing both flags still yields a password field.
		if( isPassword ) {
			field = new JPasswordField(15);
		} else if( createTextArea ) {
			field = new JTextArea(7, 25);
		} else {
			field = new JTextField(15);
		}

		ClipboardUtil.addMenu(field);
	}

	/*************************************************************************
	 *
	 *		BEHAVIOR.
	 *
	 **************************************************************************/
	public Component createControl()
	{
		// A text area is wrapped in a new scroll pane on each call; other fields are returned
		// directly.
		if( field instanceof JTextArea ) {
			return new JScrollPane( field );
		}
		return field;
	}
	
	public void setText(String text)
	{
		field.setText(text);
	}

	public String getText()
	{
		// Leading and trailing whitespace is removed, so "  a b  " comes back as "a b".
		return field.getText().trim();
	}
	
	public Component getControl()
	{
		return field;
	}

}
