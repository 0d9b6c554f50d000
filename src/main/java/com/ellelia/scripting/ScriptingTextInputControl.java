package com.ellelia.scripting;

import com.ellelia.api.UserMethodException;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BranchUtil;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The panel where the text of a script is edited; subclasses supply the editor.
 */
public class ScriptingTextInputControl extends JPanel
{
	protected final ScriptingTextInput input;

	/** The control that evaluates what was typed in. */
	protected ScriptingTextInputControl control = this;

	public ScriptingTextInputControl(ScriptingTextInput input)
	{
		super(new BorderLayout());
		this.input = input;
	}

	public ScriptingTextInput getInput()
	{
		return input;
	}

	/**
	 * Answers the text in the editor.
	 */
	public String getText()
	{
		return input.getText();
	}

	/**
	 * Stores the text in the editor in the input.
	 */
	public void apply()
	{
		input.setText(getText());
	}

	/**
	 * Evaluates the script the input belongs to, and reports whether that worked.
	 */
	public void evaluateInput()
	{
		ScriptedUserCode code = (ScriptedUserCode)BranchUtil.getBranch(input, ScriptedUserCode.class);

		if (code == null)
			return;
		try
		{
			code.getInterpreter();
			AppLogger.showMessage(ScriptingConstants.get("evaluated"));
		}
		catch (UserMethodException e)
		{
			e.showMessage();
		}
	}
}
