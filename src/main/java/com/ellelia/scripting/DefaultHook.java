package com.ellelia.scripting;

import com.ellelia.api.Hook;
import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.java.StaticInvocable;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * A hook that calls, in the order they were added, the user methods added to it.
 */
public class DefaultHook extends Hook
{
	private final Vector invocables = new Vector();

	public DefaultHook(String name)
	{
		super(name);
	}

	/**
	 * Adds a function of a registered language, a static Java method or an Invocable.
	 */
	public void add(Object method) throws UserMethodException
	{
		Invocable inv = ScriptingLanguageManager.toInvocable(method);

		if (inv == null)
			throw new UserMethodException(ScriptingConstants.get("not.callable", String.valueOf(method)));
		synchronized (invocables)
		{
			invocables.addElement(inv);
		}
	}

	public void remove(Object method) throws UserMethodException
	{
		Invocable inv = ScriptingLanguageManager.toInvocable(method);

		synchronized (invocables)
		{
			invocables.removeElement(inv != null ? inv : method);
		}
	}

	/**
	 * Makes the static Java method the only user method of this hook.
	 */
	public void set(Method method) throws UserMethodException
	{
		synchronized (invocables)
		{
			invocables.removeAllElements();
			invocables.addElement(new StaticInvocable(method));
		}
	}

	public void clear()
	{
		synchronized (invocables)
		{
			invocables.removeAllElements();
		}
	}

	public int size()
	{
		return invocables.size();
	}

	public boolean isEmpty()
	{
		return invocables.isEmpty();
	}

	/**
	 * Calls every user method with the arguments; a method may add or remove methods of this hook
	 * meanwhile, which takes effect at the next call.
	 */
	public void invoke(Object[] args, ScriptingContext context) throws UserMethodException
	{
		collect(args, context);
	}

	/**
	 * Calls every user method with the arguments and answers their results, in order.
	 */
	public Object[] collect(Object[] args, ScriptingContext context) throws UserMethodException
	{
		Object[] current;

		synchronized (invocables)
		{
			current = invocables.toArray();
		}
		Object[] results = new Object[current.length];
		UserCodeArguments arguments = new UserCodeArguments(args);
		for (int i = 0; i < current.length; i++)
			results[i] = ((Invocable)current[i]).invoke(arguments, context);
		return results;
	}

	/**
	 * Answers whether every result means yes: a true Boolean, a non-zero number, the text "true" or
	 * another object that is not null.
	 */
	public boolean isTrue(Object[] results)
	{
		for (int i = 0; i < results.length; i++)
		{
			Object r = results[i];

			if (r == null)
				return false;
			if (r instanceof Boolean && !((Boolean)r).booleanValue())
				return false;
			if (r instanceof Number && ((Number)r).doubleValue() == 0)
				return false;
			if (r instanceof String && !Boolean.valueOf((String)r).booleanValue())
				return false;
		}
		return true;
	}
}
