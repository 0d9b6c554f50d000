/*
 * Pairs user code with the identifier of one method in it, so the application can check and call
 * that method. setUserCode makes this object the code's parent branch. Callers always go through
 * invoke, which compares the declared parameter count with what the caller expects before passing
 * the arguments to the code. The stored form is a version byte, a flag for whether code follows,
 * the code itself, and the method name. readFrom first builds an empty method so that the code
 * being read can take it as its parent.
 */
package com.ellelia.scripting;

import com.ellelia.api.Context;
import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * A method of some user code that the application calls, such as the method a method tool runs.
 */
public class UserMethod implements Invocable, RelocatableBranch
{
	/**
	 * Written as the version byte; readFrom accepts values from 1 up to this one and throws
	 * UnsupportedVersion for anything else.
	 */
	private static final int VERSION = 1;

	private UserCode code;
	private UserMethodIdentifier id;
	private Branch parent;

	/**
	 * Creates a method of new, empty code in the default language.
	 */
	public UserMethod()
	{
		// With no current manager or no default language, the code stays null, so getArgumentCount
		// answers 0 and invoke throws until code is set.
		ScriptingLanguageManager manager = ScriptingLanguageManager.getCurrent();
		UserLanguage language = manager == null ? null : manager.getDefaultLanguage();

		if (language != null)
			setUserCode(language.createUserCode());
	}

	public UserMethod(Branch parent)
	{
		this();
		// Assigned after this(), so the default code keeps this method as its parent and only this
		// method's own parent is the given branch.
		this.parent = parent;
	}

	public UserMethod(UserCode code, UserMethodIdentifier id)
	{
		// Going through setUserCode rather than assigning the field also makes this method the
		// parent branch of the code.
		setUserCode(code);
		this.id = id;
	}

	public UserMethod(UserCode code, UserMethodIdentifier id, Branch parent)
	{
		this(code, id);
		this.parent = parent;
	}

	public UserCode getUserCode()
	{
		return code;
	}

	public void setUserCode(UserCode code)
	{
		this.code = code;
		if (code != null)
			code.setParentBranch(this);
	}

	public UserMethodIdentifier getUserMethodIdentifier()
	{
		return id;
	}

	public void setUserMethodIdentifier(UserMethodIdentifier id)
	{
		this.id = id;
	}

	public String getName()
	{
		return id == null ? null : id.getMethodName();
	}

	/**
	 * Answers how many parameters the method declares; code that cannot be evaluated, or lacks
	 * the method, counts as none.
	 */
	public int getArgumentCount()
	{
		if (code == null || id == null)
			return 0;
		// A UserMethodException from the code, such as for a script that fails to evaluate, is
		// swallowed and counted as 0.
		try
		{
			return code.getArgumentCount(id);
		}
		catch (UserMethodException e)
		{
			return 0;
		}
	}

	/**
	 * Answers whether there is code that defines the method.
	 */
	public boolean isReady()
	{
		// Asks the code again for the name, so a method removed from the script makes this false
		// even though an identifier is still set.
		return code != null && id != null && code.isReady() && code.getMethodIdentifier(id.getMethodName()) != null;
	}

	public boolean isTrue(Object result) throws UserMethodException
	{
		// Without code, any non-null result counts as true.
		return code != null ? code.isTrue(result) : result != null;
	}

	public Object invoke(UserCodeArguments args, ScriptingContext context) throws UserMethodException
	{
		return invoke(args, ExpectedArgs.UNSPECIFIED, context);
	}

	/**
	 * Calls the method; fails if it declares a number of arguments the use does not expect.
	 */
	public Object invoke(UserCodeArguments args, ExpectedArgs expected, Context context) throws UserMethodException
	{
		if (code == null || id == null)
			throw new UserMethodException(ScriptingConstants.get("no.method.found", getName()));
		// The count is read before the call, so a failure to evaluate the code surfaces here as a
		// UserMethodException; a null expected skips the check.
		int count = code.getArgumentCount(id);
		if (expected != null && !expected.allows(count))
			throw new UserMethodException(ScriptingConstants.get("wrong.argument.count",
				new Object[] { getName(), expected.getDetails() }));
		// A null argument holder becomes an empty array, so the code never receives a null array.
		return code.invoke(id, args == null ? new Object[0] : args.getArgs(), context);
	}

	public Branch getParentBranch()
	{
		return parent;
	}

	public void setParentBranch(Branch parent)
	{
		this.parent = parent;
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof UserMethod))
			return false;
		UserMethod other = (UserMethod)obj;
		return (code == null ? other.code == null : code.equals(other.code))
			&& (id == null ? other.id == null : id.equals(other.id));
	}

	/**
	 * Equal methods have equal identifiers, so hashing the identifier alone stays consistent with
	 * equals, which also compares the code.
	 */
	public int hashCode()
	{
		return id == null ? 0 : id.hashCode();
	}

	public String toString()
	{
		return getName();
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		out.writeByteVersion(VERSION);
		// The flag precedes the code so that readFrom knows whether a code block follows.
		out.writeBoolean(code != null, "hasCode");
		if (code != null)
			code.writeOn(out);
		// Only the name is stored; readFrom rebuilds a new identifier from it, and a null name
		// leaves the identifier null.
		out.writeUTF(getName(), "method", null);
		out.endClass();
	}

	public static UserMethod readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
	{
		in.startClass();
		in.readClassName();
		int version = in.readByteVersion();

		// For example, a stored version 2 or 0 is rejected here while VERSION is 1.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		// Built with null code and identifier rather than through the no-argument constructor,
		// which would create default-language code; the method exists before its code is read so
		// that it can be passed as the parent.
		UserMethod method = new UserMethod(null, null, parent);
		if (in.readBoolean("hasCode"))
			method.setUserCode(UserCode.readFrom(in, method));
		String name = in.readUTF("method", (String)null);
		if (name != null)
			method.id = new UserMethodIdentifier(name);
		in.endClass();

		return method;
	}
}
