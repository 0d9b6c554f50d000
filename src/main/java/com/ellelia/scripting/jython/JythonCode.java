package com.ellelia.scripting.jython;

import com.ellelia.scripting.ScriptedUserCode;
import com.ellelia.scripting.ScriptingInterpreter;
import com.ellelia.scripting.UserLanguage;

/**
 * User code written in Python.
 */
public class JythonCode extends ScriptedUserCode
{
	public UserLanguage getLanguage()
	{
		return new JythonLanguage();
	}

	protected ScriptingInterpreter createInterpreter()
	{
		return new JythonInterpreter();
	}
}
