/*
 * Swing panel for editing a user method's script and choosing which of the script's methods it
 * runs. The script is shown in an editor from the ScriptingControlFactory feature when one is
 * available, and in a plain text area otherwise. The evaluate button writes the text into the code
 * and then refills the method list from the code. apply writes both the text and the selected
 * identifier into the edited method. createUserMethod instead builds a separate method from what
 * is shown.
 */
package com.ellelia.scripting;

import com.ellelia.app.App;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The panel where a user method is edited: the script of its code and the method chosen in it.
 */
public class UserMethodControl extends JPanel
{
	private final UserMethod method;
	/**
	 * Only placed in the panel when no editor is created, though setEnabled still updates it.
	 */
	private final JTextArea text = new JTextArea(12, 50);
	private final ScriptingTextInputControl editor;
	private final JComboBox methods = new JComboBox();
	private final JButton refresh = new JButton(ScriptingConstants.get("evaluate"));

	public UserMethodControl(UserMethod method)
	{
		super(new BorderLayout());
		this.method = method;

		ScriptedUserCode code = getScriptedCode();
		ScriptingControlFactory factory = (ScriptingControlFactory)App.getAppFeature(ScriptingControlFactory.class);
		// An editor needs both scripted code and the factory feature; otherwise the text area is
		// filled once, left empty for non-scripted code.
		editor = code != null && factory != null
			? factory.createScriptingControl(code.getScriptingInput().getTextInput()) : null;
		if (editor != null)
			add(editor, BorderLayout.CENTER);
		else
		{
			text.setText(code == null ? "" : code.getScriptingInput().getText());
			add(new JScrollPane(text), BorderLayout.CENTER);
		}

		JPanel bottom = new JPanel();
		bottom.add(new JLabel(ScriptingConstants.get("method")));
		bottom.add(methods);
		bottom.add(refresh);
		add(bottom, BorderLayout.SOUTH);
		refresh.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The text is stored first so that the method list refreshed next reflects the
				// edited script.
				storeText();
				updateMethods();
			}
		});
		// Filled at construction so the list shows the current code's methods with the method's
		// current identifier preselected.
		updateMethods();
	}

	private ScriptedUserCode getScriptedCode()
	{
		UserCode code = method.getUserCode();

		// Non-scripted code or no code gives null, which makes storeText do nothing.
		return code instanceof ScriptedUserCode ? (ScriptedUserCode)code : null;
	}

	private void storeText()
	{
		ScriptedUserCode code = getScriptedCode();

		if (code == null)
			return;
		// With an editor, the editor's own apply stores its content; otherwise the text area's
		// text is set on the scripting input.
		if (editor != null)
			editor.apply();
		else
			code.getScriptingInput().setText(text.getText());
	}

	private void updateMethods()
	{
		UserCode code = method.getUserCode();

		methodsChanged(code == null ? new Vector().iterator() : code.getMethods());
	}

	/**
	 * Offers the methods to choose from, keeping the method of the user method chosen.
	 */
	public void methodsChanged(Iterator ids)
	{
		methods.removeAllItems();
		while (ids.hasNext())
			methods.addItem(ids.next());
		// Identifiers are equal by method name, so the method's stored identifier matches the
		// fresh one of the same name in the list.
		if (method.getUserMethodIdentifier() != null)
			methods.setSelectedItem(method.getUserMethodIdentifier());
	}

	/**
	 * Stores the script and the chosen method in the user method.
	 */
	public void apply()
	{
		storeText();
		Object selected = methods.getSelectedItem();
		// A selection that is not an identifier, such as none in an empty list, leaves the
		// method's identifier unchanged.
		if (selected instanceof UserMethodIdentifier)
			method.setUserMethodIdentifier((UserMethodIdentifier)selected);
	}

	/**
	 * Answers a new user method with the script and method shown, leaving the edited one as it is.
	 */
	public UserMethod createUserMethod(Branch parent)
	{
		UserCode code = method.getUserCode();
		// The copy is fresh code of the same language, so the edited method's code is never
		// touched; a language that creates no code gives a method without code.
		UserCode copy = code == null ? null : code.getLanguage().createUserCode();

		if (copy instanceof ScriptedUserCode)
		{
			// Reads the widget directly without storeText, so the edited code keeps its old text.
			String script = editor != null ? editor.getText() : text.getText();
			((ScriptedUserCode)copy).getScriptingInput().setText(script);
		}
		Object selected = methods.getSelectedItem();
		UserMethodIdentifier id = selected instanceof UserMethodIdentifier
			? (UserMethodIdentifier)selected : method.getUserMethodIdentifier();
		return new UserMethod(copy, id, parent);
	}

	/**
	 * Answers the methods of the code as it is after apply.
	 */
	Iterator getMethods()
	{
		UserCode code = method.getUserCode();

		// Same as the list source in updateMethods, with an empty iterator when there is no code.
		return code == null ? new Vector().iterator() : code.getMethods();
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		methods.setEnabled(enabled);
		refresh.setEnabled(enabled);
		if (editor != null)
			editor.setEnabled(enabled);
	}
}
