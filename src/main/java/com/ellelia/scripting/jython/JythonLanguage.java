/*
 * Describes Python as a user language: its name, the py extension, and JythonCode as its code. It
 * also creates Jython interpreters and wraps callable Python objects as invocables. Languages are
 * equal by class.
 */
package com.ellelia.scripting.jython;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserCodeArguments;
import com.ellelia.scripting.UserLanguage;

import org.python.core.PyObject;

/**
 * Python, run through Jython.
 */
public class JythonLanguage extends UserLanguage
{
	private static final String NL_NAME = "Jython";
	/**
	 * Matched against file names as ".py", case-insensitively, by isLanguageOf.
	 */
	private static final String NL_EXTENSION = "py";

	public String getName()
	{
		return NL_NAME;
	}

	public String getFileExtension()
	{
		return NL_EXTENSION;
	}

	public UserCode createUserCode()
	{
		return new JythonCode();
	}

	public JythonInterpreter createInterpreter()
	{
		return new JythonInterpreter();
	}

	public Invocable createInvocable(Object function)
	{
		// Only callable Python objects are wrapped; anything else gives null.
		if (function instanceof PyObject && ((PyObject)function).isCallable())
			return new FunctionInvocable((PyObject)function);
		return null;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof JythonLanguage;
	}

	public int hashCode()
	{
		return NL_NAME.hashCode();
	}

	/**
	 * Calls a Python function; one that declares one more parameter than there are arguments also
	 * gets the context.
	 */
	private static class FunctionInvocable implements Invocable
	{
		private final PyObject function;

		FunctionInvocable(PyObject function)
		{
			this.function = function;
		}

		public Object invoke(UserCodeArguments args, ScriptingContext context) throws UserMethodException
		{
			Object[] a = args == null ? new Object[0] : args.getArgs();

			// For example, def f(a, ctx) has a count of 2; called with one argument, it receives
			// the context as its second argument.
			if (JythonInterpreter.argumentCount(function) > a.length)
			{
				Object[] all = new Object[a.length + 1];
				System.arraycopy(a, 0, all, 0, a.length);
				all[a.length] = context;
				a = all;
			}
			// No interpreter is involved: the function object is called directly.
			return JythonInterpreter.call(function, a);
		}

		public boolean equals(Object obj)
		{
			// Uses PyObject equality, unlike the JavaScript invocable, which compares by identity.
			return obj instanceof FunctionInvocable && ((FunctionInvocable)obj).function.equals(function);
		}

		public int hashCode()
		{
			return function.hashCode();
		}
	}
}
