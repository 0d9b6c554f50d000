package com.ellelia.scripting;

/**
 * Builds the editor control for the text of a script; the application supplies it as a feature.
 */
public interface ScriptingControlFactory
{
	ScriptingTextInputControl createScriptingControl(ScriptingTextInput input);
}
