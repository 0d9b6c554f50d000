package com.ellelia.scripting.javascript;

import com.ellelia.scripting.ScriptedUserCode;
import com.ellelia.scripting.ScriptingInterpreter;
import com.ellelia.scripting.UserLanguage;

/**
 * User code written in JavaScript.
 */
public class JavaScriptCode extends ScriptedUserCode
{
	public UserLanguage getLanguage()
	{
		return new JavaScriptLanguage();
	}

	protected ScriptingInterpreter createInterpreter()
	{
		return new JavaScriptInterpreter();
	}
}
