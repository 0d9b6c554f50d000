package com.ellelia.scripting;

/**
 * The numbers of arguments a user method may declare for a use.
 */
public class ExpectedArgs
{
	/** Any number of arguments. */
	public static final ExpectedArgs UNSPECIFIED = new ExpectedArgs(null);
	public static final ExpectedArgs ZERO_OR_ONE = new ExpectedArgs(new int[] { 0, 1 });

	private final int[] counts;

	public ExpectedArgs(int[] counts)
	{
		this.counts = counts;
	}

	public boolean allows(int count)
	{
		if (counts == null)
			return true;
		for (int i = 0; i < counts.length; i++)
		{
			if (counts[i] == count)
				return true;
		}
		return false;
	}

	/**
	 * Answers a text telling the user which numbers of arguments are expected.
	 */
	public String getDetails()
	{
		if (counts == null)
			return ScriptingConstants.get("any.number");
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < counts.length; i++)
		{
			if (i > 0)
				buf.append(", ");
			buf.append(counts[i]);
		}
		return buf.toString();
	}
}
