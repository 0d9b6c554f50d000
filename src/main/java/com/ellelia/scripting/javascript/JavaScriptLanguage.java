/*
 * Describes JavaScript as a user language: its name, the js extension, and JavaScriptCode as its
 * code. It also creates Rhino interpreters and wraps Rhino functions as invocables. Languages are
 * equal by class.
 */
package com.ellelia.scripting.javascript;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserCodeArguments;
import com.ellelia.scripting.UserLanguage;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * JavaScript, run through Rhino.
 */
public class JavaScriptLanguage extends UserLanguage
{
	private static final String NL_NAME = "JavaScript";
	/**
	 * Matched against file names as ".js", case-insensitively, by isLanguageOf.
	 */
	private static final String NL_EXTENSION = "js";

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
		return new JavaScriptCode();
	}

	public JavaScriptInterpreter createInterpreter()
	{
		return new JavaScriptInterpreter();
	}

	public Invocable createInvocable(Object function)
	{
		// Anything that is not a Rhino function gives null.
		if (function instanceof Function)
			return new FunctionInvocable((Function)function);
		return null;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof JavaScriptLanguage;
	}

	public int hashCode()
	{
		return NL_NAME.hashCode();
	}

	/**
	 * Calls a JavaScript function in the scope it was defined in; one that declares one more
	 * parameter than there are arguments also gets the context.
	 */
	private static class FunctionInvocable implements Invocable
	{
		private final Function function;

		FunctionInvocable(Function function)
		{
			this.function = function;
		}

		public Object invoke(UserCodeArguments args, ScriptingContext context) throws UserMethodException
		{
			Object[] a = args == null ? new Object[0] : args.getArgs();

			// For example, function(a, b, ctx) has arity 3; called with two arguments, it receives
			// the context as its third argument. With arity 2 it receives only the two.
			if (JavaScriptInterpreter.argumentCount(function) > a.length)
			{
				Object[] all = new Object[a.length + 1];
				System.arraycopy(a, 0, all, 0, a.length);
				all[a.length] = context;
				a = all;
			}
			// Runs in the function's own top-level scope, so no interpreter object is needed at
			// call time.
			return JavaScriptInterpreter.call(function, ScriptableObject.getTopLevelScope(function), a);
		}

		public boolean equals(Object obj)
		{
			// Identity, not Rhino equality, decides whether two invocables match.
			return obj instanceof FunctionInvocable && ((FunctionInvocable)obj).function == function;
		}

		public int hashCode()
		{
			return System.identityHashCode(function);
		}
	}
}
