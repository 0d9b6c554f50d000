package com.ellelia.scripting;

import com.ellelia.api.UserMethodException;
import com.ellelia.util.BaseLocation;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * An interpreter of a scripting language: it evaluates scripts and calls the functions they define.
 */
public abstract class ScriptingInterpreter
{
	public abstract Object eval(String script) throws UserMethodException;

	/**
	 * Answers the function of that name defined by what was evaluated, or null.
	 */
	public abstract Object getFunction(String name);

	/**
	 * Answers the names of all functions defined by what was evaluated.
	 */
	public abstract Vector getFunctionNames();

	/**
	 * Answers how many parameters the function declares.
	 */
	public abstract int getArgumentCount(Object function);

	public abstract Object call(Object function, Object[] args) throws UserMethodException;

	/**
	 * Evaluates the script in the file.
	 */
	public Object eval(BaseLocation file) throws UserMethodException
	{
		try
		{
			return eval(read(file));
		}
		catch (IOException e)
		{
			throw new UserMethodException(e);
		}
	}

	static String read(BaseLocation file) throws IOException
	{
		Reader reader = file.openReader(null);
		StringBuffer buf = new StringBuffer();

		try
		{
			char[] chars = new char[4096];
			int n;
			while ((n = reader.read(chars)) > 0)
				buf.append(chars, 0, n);
		}
		finally
		{
			reader.close();
		}
		return buf.toString();
	}
}
