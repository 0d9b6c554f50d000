package com.ellelia.scripting;

import com.ellelia.api.UserMethodException;

/**
 * Names a method of some user code.
 */
public class UserMethodIdentifier
{
	private final String methodName;

	public UserMethodIdentifier(String methodName)
	{
		this.methodName = methodName;
	}

	public String getMethodName()
	{
		return methodName;
	}

	/**
	 * Answers how many parameters the method declares in the code.
	 */
	public int getArgumentCount(UserCode code) throws UserMethodException
	{
		return code.getArgumentCount(this);
	}

	public boolean equals(Object obj)
	{
		return obj instanceof UserMethodIdentifier && methodName != null
			&& methodName.equals(((UserMethodIdentifier)obj).methodName);
	}

	public int hashCode()
	{
		return methodName == null ? 0 : methodName.hashCode();
	}

	public String toString()
	{
		return methodName;
	}
}
