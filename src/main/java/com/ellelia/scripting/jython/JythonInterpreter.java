/*
 * Runs Python through a PythonInterpreter held by each instance, after the Jython runtime has been
 * set up. eval executes the script into the interpreter's namespace. getFunctionNames lists the
 * locals that hold Python functions. call converts the arguments, calls the function and converts
 * the result back to Java.
 */
package com.ellelia.scripting.jython;

import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.ScriptingInterpreter;

import java.util.Iterator;
import java.util.Vector;

import org.python.core.Py;
import org.python.core.PyBaseCode;
import org.python.core.PyException;
import org.python.core.PyFunction;
import org.python.core.PyMethod;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

/**
 * Runs Python scripts through Jython.
 */
public class JythonInterpreter extends ScriptingInterpreter
{
	private final PythonInterpreter interpreter;

	public JythonInterpreter()
	{
		// The runtime must be initialized before any PythonInterpreter is created.
		JythonUtil.initializeJython();
		interpreter = new PythonInterpreter();
	}

	public Object eval(String script) throws UserMethodException
	{
		try
		{
			interpreter.exec(script);
			// exec produces no value, so evaluation always answers null.
			return null;
		}
		catch (PyException e)
		{
			throw new UserMethodException(e.toString());
		}
	}

	public Object getFunction(String name)
	{
		PyObject obj = interpreter.get(name);

		// Any callable counts here, including classes.
		return obj != null && obj.isCallable() ? obj : null;
	}

	public Vector getFunctionNames()
	{
		Vector ret = new Vector();
		PyObject locals = interpreter.getLocals();

		for (Iterator it = locals.asIterable().iterator(); it.hasNext();)
		{
			PyObject key = (PyObject)it.next();

			// Only plain functions are listed, so a callable such as a class that getFunction
			// would return is not offered.
			if (locals.__getitem__(key) instanceof PyFunction)
				ret.addElement(key.toString());
		}
		return ret;
	}

	public int getArgumentCount(Object function)
	{
		return argumentCount((PyObject)function);
	}

	static int argumentCount(PyObject function)
	{
		if (function instanceof PyMethod)
			return argumentCount(((PyMethod)function).__func__) - 1;
		if (function instanceof PyFunction && ((PyFunction)function).__code__ instanceof PyBaseCode)
			return ((PyBaseCode)((PyFunction)function).__code__).co_argcount;
		// Other callables count 0, so the invocable never appends the context for them.
		return 0;
	}

	public Object call(Object function, Object[] args) throws UserMethodException
	{
		return call((PyObject)function, args);
	}

	static Object call(PyObject function, Object[] args) throws UserMethodException
	{
		try
		{
			PyObject result = function.__call__(Py.javas2pys(args));

			if (result == null || result == Py.None)
				return null;
			Object ret = result.__tojava__(Object.class);
			// A result with no Java conversion comes back as its Python string form.
			return ret == Py.NoConversion ? result.toString() : ret;
		}
		catch (PyException e)
		{
			throw new UserMethodException(e.toString());
		}
	}
}
