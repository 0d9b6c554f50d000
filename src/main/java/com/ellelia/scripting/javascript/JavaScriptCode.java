/*
 * JavaScript user code: supplies the language and a Rhino interpreter to the scripted-code base
 * class. It frames the base class's stored data behind its own version byte, written before and
 * checked before the base class reads.
 */
package com.ellelia.scripting.javascript;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import java.io.IOException;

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
		// A new language object on each call is harmless because languages compare equal by class.
		return new JavaScriptLanguage();
	}

	protected ScriptingInterpreter createInterpreter()
	{
		return new JavaScriptInterpreter();
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		// Only version 1 is accepted; reading it before super keeps the order that writeExternal
		// uses.
		if (version != 1)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(1);
		super.writeExternal(out);
	}
}
