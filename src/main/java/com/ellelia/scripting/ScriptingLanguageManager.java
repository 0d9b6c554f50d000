package com.ellelia.scripting;

import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.scripting.java.JavaLanguage;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;

import java.io.File;
import java.util.Arrays;

import java.util.Vector;

/**
 * Holds the languages user code may be written in, as registered from the start-up configuration.
 */
public class ScriptingLanguageManager
{
	private static final String NL_OLD_PREFIX = "webtool.";
	private static final String NL_NEW_PREFIX = "com.ellelia.";
	private static final String NL_STARTUP = "startup";

	private static ScriptingLanguageManager current;

	private final Vector languages = new Vector();
	private UserLanguage defaultLanguage;

	public ScriptingLanguageManager()
	{
		current = this;
	}

	/**
	 * Answers the language manager of the application, the one created last, or null.
	 */
	public static ScriptingLanguageManager getCurrent()
	{
		return current;
	}

	/**
	 * Maps a language class name of an old configuration to the class that replaced it.
	 */
	public static String convertClassName(String className)
	{
		if (className.startsWith(NL_OLD_PREFIX))
			return NL_NEW_PREFIX + className.substring(NL_OLD_PREFIX.length());
		return className;
	}

	/**
	 * Answers the registered language of the class, registering a new one first if there is none.
	 */
	public synchronized UserLanguage getLanguage(Class languageClass)
	{
		for (int i = 0; i < languages.size(); i++)
		{
			UserLanguage lang = (UserLanguage)languages.elementAt(i);

			if (lang.getClass() == languageClass)
				return lang;
		}
		try
		{
			UserLanguage lang = (UserLanguage)languageClass.newInstance();

			languages.addElement(lang);
			if (defaultLanguage == null && lang.getFileExtension() != null)
				defaultLanguage = lang;
			return lang;
		}
		catch (InstantiationException e)
		{
			AppLogger.logException(e);
		}
		catch (IllegalAccessException e)
		{
			AppLogger.logException(e);
		}
		return null;
	}

	public UserLanguage getDefaultLanguage()
	{
		return defaultLanguage;
	}

	public void setDefaultLanguage(UserLanguage language)
	{
		defaultLanguage = language;
	}

	/**
	 * Answers the registered language the file is written in, by its extension, or null.
	 */
	public synchronized UserLanguage detectLanguage(BaseLocation file)
	{
		for (int i = 0; i < languages.size(); i++)
		{
			UserLanguage lang = (UserLanguage)languages.elementAt(i);

			if (lang.isLanguageOf(file))
				return lang;
		}
		return null;
	}

	/**
	 * Answers an invocable for a function of one of the registered languages (or for an Invocable
	 * itself), or null.
	 */
	public synchronized Invocable createInvocable(Object function)
	{
		if (function instanceof Invocable)
			return (Invocable)function;
		for (int i = 0; i < languages.size(); i++)
		{
			Invocable inv = ((UserLanguage)languages.elementAt(i)).createInvocable(function);

			if (inv != null)
				return inv;
		}
		return null;
	}

	/**
	 * Evaluates, in file name order, the scripts in the startup directory of the install root
	 * that are written in a registered language, so they can add their functions to hooks; a
	 * script that fails is reported and the others still run.
	 */
	public void loadExtensions(boolean skipStartup)
	{
		if (skipStartup)
			return;
		File[] files = new File(App.getInstallRoot(), NL_STARTUP).listFiles();

		if (files == null)
			return;
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++)
		{
			BaseLocation file = new BaseFile(files[i]);
			UserLanguage language = detectLanguage(file);

			if (language == null)
				continue;
			UserCode code = language.createUserCode();
			if (!(code instanceof ScriptedUserCode))
				continue;
			ScriptedUserCode scripted = (ScriptedUserCode)code;
			try
			{
				scripted.createInterpreter().eval(file);
			}
			catch (UserMethodException e)
			{
				AppLogger.logException(e);
				e.showMessage(files[i].getPath());
			}
		}
	}

	/**
	 * Answers an invocable for the function through the application's language manager; without
	 * one, only Invocables and static Java methods are taken.
	 */
	static Invocable toInvocable(Object function)
	{
		ScriptingLanguageManager manager = current;

		if (manager != null)
			return manager.createInvocable(function);
		return new JavaLanguage().createInvocable(function);
	}
}
