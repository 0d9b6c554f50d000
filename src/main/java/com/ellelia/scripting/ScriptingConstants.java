/*
 * Looks up the scripting package's user-visible texts by key, passing any arguments to
 * LocalizationUtil for formatting.
 */
package com.ellelia.scripting;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The user-visible texts of the scripting package, from its bundle.
 */
public class ScriptingConstants
{
	private static final String NL_SCRIPTING_CONSTANTS = "com.ellelia.scripting.ScriptingConstants";

	/**
	 * Loaded once when the class initializes, using the default locale at that moment; later
	 * locale changes are not picked up.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle(NL_SCRIPTING_CONSTANTS, Locale.getDefault());

	private ScriptingConstants()
	{
	}

	public static String get(String key)
	{
		return LocalizationUtil.get(key, bundle, NL_SCRIPTING_CONSTANTS);
	}

	/**
	 * Wraps the single argument in an array for the formatting overload.
	 */
	public static String get(String key, Object arg)
	{
		return get(key, new Object[] { arg });
	}

	public static String get(String key, Object[] args)
	{
		return LocalizationUtil.get(key, args, bundle, NL_SCRIPTING_CONSTANTS);
	}
}
