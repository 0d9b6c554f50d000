/*
 * Looks up the tool package's user-visible texts by key, through LocalizationUtil, in a bundle
 * loaded once for the default locale.
 */
package com.ellelia.tool;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The user-visible texts of the tool package, from its bundle.
 */
public class ToolConstants
{
	private static final String NL_TOOL_CONSTANTS = "com.ellelia.tool.ToolConstants";

	private static ResourceBundle bundle = ResourceBundle.getBundle(NL_TOOL_CONSTANTS, Locale.getDefault());

	private ToolConstants()
	{
	}

	public static String get(String key)
	{
		return LocalizationUtil.get(key, bundle, NL_TOOL_CONSTANTS);
	}

	public static String get(String key, Object arg)
	{
		// Passes the one argument as an array, such as the tool name that ToolAction gives with
		// "does.not.apply".
		return LocalizationUtil.get(key, new Object[] { arg }, bundle, NL_TOOL_CONSTANTS);
	}
}
