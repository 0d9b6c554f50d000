package com.ellelia.scripting.java;

import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserLanguage;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Java: static methods and Invocable objects called as user methods.
 */
public class JavaLanguage extends UserLanguage
{
	private static final String NL_NAME = "Java";

	public String getName()
	{
		return NL_NAME;
	}

	public String getFileExtension()
	{
		return null;
	}

	/**
	 * Java user methods are compiled classes, not scripts, so there is no user code to edit:
	 * answers null.
	 */
	public UserCode createUserCode()
	{
		return null;
	}

	public Invocable createInvocable(Object function)
	{
		if (function instanceof Invocable)
			return (Invocable)function;
		if (function instanceof Method && Modifier.isStatic(((Method)function).getModifiers()))
			return new StaticInvocable((Method)function);
		return null;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof JavaLanguage;
	}

	public int hashCode()
	{
		return NL_NAME.hashCode();
	}
}
