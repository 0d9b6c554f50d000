package com.ellelia.scripting;

import com.ellelia.api.Context;
import com.ellelia.api.UserMethodException;
import com.ellelia.util.Branch;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;
import java.util.Iterator;

/**
 * Code written by the user in some language, with the methods it defines.
 */
public abstract class UserCode implements RelocatableBranch
{
	private Branch parent;

	public abstract UserLanguage getLanguage();

	/**
	 * Answers the identifier of the method of that name, or null if the code has none.
	 */
	public abstract UserMethodIdentifier getMethodIdentifier(String name);

	/**
	 * Answers the identifiers of all methods of the code.
	 */
	public abstract Iterator getMethods();

	/**
	 * Answers how many parameters the method declares.
	 */
	public abstract int getArgumentCount(UserMethodIdentifier id) throws UserMethodException;

	/**
	 * Calls the method with the arguments; a method that declares one more parameter than there
	 * are arguments also gets the context.
	 */
	public abstract Object invoke(UserMethodIdentifier id, Object[] args, Context context) throws UserMethodException;

	protected abstract void writeExternal(SerializationOutput out) throws IOException;

	protected abstract void readExternal(SerializationInput in) throws IOException, ClassNotFoundException;

	public boolean isReady()
	{
		return true;
	}

	/**
	 * Answers whether a result of the code means yes: a true Boolean, a non-zero number, the text
	 * "true", or any other object that is not null.
	 */
	public boolean isTrue(Object result)
	{
		if (result == null)
			return false;
		if (result instanceof Boolean)
			return ((Boolean)result).booleanValue();
		if (result instanceof Number)
			return ((Number)result).doubleValue() != 0;
		if (result instanceof String)
			return Boolean.valueOf((String)result).booleanValue();
		return true;
	}

	public Branch getParentBranch()
	{
		return parent;
	}

	public void setParentBranch(Branch parent)
	{
		this.parent = parent;
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	public static UserCode readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
	{
		in.startClass();
		String className = in.readClassName();
		UserCode code;

		try
		{
			code = (UserCode)Class.forName(className).newInstance();
		}
		catch (InstantiationException e)
		{
			throw new WrappedIOException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new WrappedIOException(e);
		}
		code.setParentBranch(parent);
		DeserializationUtil.createdObject(in, code);
		code.readExternal(in);
		in.endClass();

		return code;
	}
}
