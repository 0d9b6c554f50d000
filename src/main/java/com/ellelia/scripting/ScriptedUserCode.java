/*
 * Runs user code held as script text. getInterpreter evaluates the current script in a fresh
 * interpreter from the subclass and caches that interpreter with the text it evaluated, repeating
 * this only when the text differs. Functions are looked up by name in that interpreter:
 * getMethodIdentifier and getMethods answer null or nothing when the script fails to evaluate,
 * while getArgumentCount and invoke throw. The script comes from the ScriptingInput owned here,
 * which is also all that serialization stores, and equality follows the script text.
 */
package com.ellelia.scripting;

import com.ellelia.api.Context;
import com.ellelia.api.UserMethodException;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * User code that is a script, run by an interpreter of its language; the script is evaluated
 * again whenever it changed.
 */
public abstract class ScriptedUserCode extends UserCode
{
	/**
	 * Takes this object as parent branch, so the input and its text can reach this code through
	 * the branch chain.
	 */
	private final ScriptingInput input = new ScriptingInput(this);
	private ScriptingInterpreter interpreter;
	/**
	 * The text the cached interpreter evaluated; null before the first evaluation.
	 */
	private String evaluated;

	protected abstract ScriptingInterpreter createInterpreter();

	public ScriptingInput getScriptingInput()
	{
		return input;
	}

	/**
	 * Answers the script, or an empty text if it cannot be read.
	 */
	public String getCodeBody()
	{
		try
		{
			return input.getCode();
		}
		catch (IOException e)
		{
			// A read failure becomes empty text, so isReady answers false and equals and hashCode
			// do not throw.
			return "";
		}
	}

	/**
	 * Answers an interpreter that has evaluated the current script.
	 */
	public synchronized ScriptingInterpreter getInterpreter() throws UserMethodException
	{
		String body;

		try
		{
			body = input.getCode();
		}
		catch (IOException e)
		{
			throw new UserMethodException(e);
		}
		// Compares by text, so setting the same script again reuses the interpreter.
		if (interpreter == null || !body.equals(evaluated))
		{
			ScriptingInterpreter fresh = createInterpreter();

			// The cache is replaced only after eval succeeds; if it throws, the previous
			// interpreter and text stay.
			fresh.eval(body);
			interpreter = fresh;
			evaluated = body;
		}
		return interpreter;
	}

	public boolean isReady()
	{
		return getCodeBody().trim().length() > 0;
	}

	public UserMethodIdentifier getMethodIdentifier(String name)
	{
		try
		{
			return getInterpreter().getFunction(name) == null ? null : new UserMethodIdentifier(name);
		}
		catch (UserMethodException e)
		{
			return null;
		}
	}

	public Iterator getMethods()
	{
		Vector ret = new Vector();

		try
		{
			Vector names = getInterpreter().getFunctionNames();
			for (int i = 0; i < names.size(); i++)
				ret.addElement(new UserMethodIdentifier((String)names.elementAt(i)));
		}
		catch (UserMethodException e)
		{
			// code that does not evaluate defines no method
		}
		return ret.iterator();
	}

	public int getArgumentCount(UserMethodIdentifier id) throws UserMethodException
	{
		ScriptingInterpreter si = getInterpreter();
		Object function = si.getFunction(id.getMethodName());

		if (function == null)
			throw new UserMethodException(ScriptingConstants.get("no.method.found", id.getMethodName()));
		return si.getArgumentCount(function);
	}

	public Object invoke(UserMethodIdentifier id, Object[] args, Context context) throws UserMethodException
	{
		ScriptingInterpreter si = getInterpreter();
		Object function = si.getFunction(id.getMethodName());

		if (function == null)
			throw new UserMethodException(ScriptingConstants.get("no.method.found", id.getMethodName()));
		// A function declaring more parameters than given gets the context as an extra last
		// argument, e.g. two arguments to a three-parameter function become the two plus the
		// context; only one slot is added.
		if (si.getArgumentCount(function) > args.length)
		{
			Object[] all = new Object[args.length + 1];
			System.arraycopy(args, 0, all, 0, args.length);
			all[args.length] = context;
			args = all;
		}
		return si.call(function, args);
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		input.writeExternal(out);
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		input.readExternal(in);
	}

	public boolean equals(Object obj)
	{
		// Same class and same script text; a script that cannot be read compares as empty text.
		return obj != null && obj.getClass() == getClass()
			&& getCodeBody().equals(((ScriptedUserCode)obj).getCodeBody());
	}

	public int hashCode()
	{
		return getCodeBody().hashCode();
	}
}
