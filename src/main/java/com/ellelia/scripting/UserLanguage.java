package com.ellelia.scripting;

import com.ellelia.util.BaseLocation;

/**
 * A language user code is written in.
 */
public abstract class UserLanguage
{
	public abstract String getName();

	public abstract UserCode createUserCode();

	/**
	 * Answers an invocable for a function of this language, or null if the object is none.
	 */
	public abstract Invocable createInvocable(Object function);

	/**
	 * Answers the extension (without the dot) of files in this language, or null.
	 */
	public abstract String getFileExtension();

	public boolean isLanguageOf(BaseLocation file)
	{
		String ext = getFileExtension();
		String name = file.getName();

		return ext != null && name != null && name.toLowerCase().endsWith("." + ext);
	}

	public String toString()
	{
		return getName();
	}
}
