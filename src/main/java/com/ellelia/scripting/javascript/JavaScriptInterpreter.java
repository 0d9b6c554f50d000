/*
 * Keeps one Rhino ImporterTopLevel scope per interpreter. eval runs script text in that scope, so
 * top-level functions become scope properties. getFunctionNames and getFunction find those
 * functions, and call runs one with converted arguments. Each Rhino operation enters a context on
 * the current thread and exits it in a finally block.
 */
package com.ellelia.scripting.javascript;

import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.ScriptingInterpreter;

import java.util.Vector;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * Runs JavaScript through Rhino, in a scope that can reach Java classes.
 */
public class JavaScriptInterpreter extends ScriptingInterpreter
{
	/**
	 * Source name Rhino uses in error messages; the line numbering passed with it starts at 1.
	 */
	private static final String NL_SCRIPT = "script";

	private final Scriptable scope;

	public JavaScriptInterpreter()
	{
		// A context is needed only while the scope is built, and it is exited even if building
		// fails.
		Context cx = ContextFactory.getGlobal().enterContext();

		try
		{
			scope = new ImporterTopLevel(cx);
		}
		finally
		{
			Context.exit();
		}
	}

	public Object eval(String script) throws UserMethodException
	{
		Context cx = ContextFactory.getGlobal().enterContext();

		try
		{
			// The script's last value is converted by toJava; a RhinoException keeps only its
			// message.
			return toJava(cx.evaluateString(scope, script, NL_SCRIPT, 1, null));
		}
		catch (RhinoException e)
		{
			throw new UserMethodException(e.getMessage());
		}
		finally
		{
			Context.exit();
		}
	}

	public Object getFunction(String name)
	{
		// Non-function properties, including Rhino's not-found marker for missing names, give
		// null.
		Object obj = ScriptableObject.getProperty(scope, name);

		return obj instanceof Function ? obj : null;
	}

	public Vector getFunctionNames()
	{
		Vector ret = new Vector();
		ContextFactory.getGlobal().enterContext();

		try
		{
			// Only String ids are checked, so numeric index properties are skipped.
			Object[] ids = scope.getIds();

			for (int i = 0; i < ids.length; i++)
			{
				if (ids[i] instanceof String && getFunction((String)ids[i]) != null)
					ret.addElement(ids[i]);
			}
		}
		finally
		{
			Context.exit();
		}
		return ret;
	}

	public int getArgumentCount(Object function)
	{
		return argumentCount((Function)function);
	}

	static int argumentCount(Function function)
	{
		// For a BaseFunction this is its declared parameter count; other Function implementations
		// count as 0, so the invocables never append the context for them.
		return function instanceof BaseFunction ? ((BaseFunction)function).getArity() : 0;
	}

	public Object call(Object function, Object[] args) throws UserMethodException
	{
		return call((Function)function, scope, args);
	}

	static Object call(Function function, Scriptable scope, Object[] args) throws UserMethodException
	{
		Context cx = ContextFactory.getGlobal().enterContext();

		try
		{
			// Each Java argument is wrapped for the scope; args must be a non-null array.
			Object[] jsArgs = new Object[args.length];
			for (int i = 0; i < args.length; i++)
				jsArgs[i] = Context.javaToJS(args[i], scope);
			// The scope serves both as the scope and as this for the call.
			return toJava(function.call(cx, scope, scope, jsArgs));
		}
		catch (RhinoException e)
		{
			throw new UserMethodException(e.getMessage());
		}
		finally
		{
			Context.exit();
		}
	}

	/**
	 * Answers the Java value of a script value: wrapped Java objects are unwrapped, undefined is null.
	 */
	static Object toJava(Object value)
	{
		// Wrappers are checked first so wrapped Java objects come back as the original objects;
		// any other character sequence becomes a String.
		if (value instanceof Wrapper)
			return ((Wrapper)value).unwrap();
		if (value == null || value instanceof Undefined)
			return null;
		if (value instanceof CharSequence)
			return value.toString();
		return value;
	}
}
