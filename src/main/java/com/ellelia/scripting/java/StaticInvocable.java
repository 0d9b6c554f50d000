/*
 * Calls a static Java method through reflection as an invocable. invoke copies the arguments,
 * appends the context when the method declares more parameters than were given, and calls with no
 * receiver. Any reflection failure is wrapped in a UserMethodException. Equality and hash follow
 * the Method.
 */
package com.ellelia.scripting.java;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.UserCodeArguments;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a static Java method; one that declares one more parameter than there are arguments also
 * gets the context.
 */
public class StaticInvocable implements Invocable
{
	private final Method method;

	public StaticInvocable(Method method)
	{
		this.method = method;
	}

	public Method getMethod()
	{
		return method;
	}

	public Object invoke(UserCodeArguments args, ScriptingContext context) throws UserMethodException
	{
		Object[] a = args == null ? new Object[0] : args.getArgs();

		// For example, a method of (String, ScriptingContext) called with one argument gets a
		// two-element array whose second element is the context; one declaring three parameters
		// still gets only two, and the call fails as an IllegalArgumentException.
		if (method.getParameterTypes().length > a.length)
		{
			Object[] all = new Object[a.length + 1];
			System.arraycopy(a, 0, all, 0, a.length);
			all[a.length] = context;
			a = all;
		}
		try
		{
			// A null receiver is enough because the method is static.
			return method.invoke(null, a);
		}
		catch (IllegalAccessException e)
		{
			throw new UserMethodException(e);
		}
		catch (IllegalArgumentException e)
		{
			throw new UserMethodException(e);
		}
		catch (InvocationTargetException e)
		{
			// An exception thrown by the method itself arrives inside the
			// InvocationTargetException, which is kept as the cause.
			throw new UserMethodException(e);
		}
	}

	public boolean equals(Object obj)
	{
		return obj instanceof StaticInvocable && ((StaticInvocable)obj).method.equals(method);
	}

	public int hashCode()
	{
		return method.hashCode();
	}
}
