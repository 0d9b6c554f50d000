package com.ellelia.tool;

import com.ellelia.nativecode.NativeCodeException;
import com.ellelia.nativecode.NativeRegistry;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The program Windows opens a file with, as registered for its extension.
 */
public class DefaultWindowsViewer
{
	private static final String NL_CLASSES_ROOT = "HKEY_CLASSES_ROOT\\";
	private static final String NL_OPEN_COMMAND = "\\shell\\open\\command";
	private static final String NL_FILE_ARG = "%1";

	private final String command;

	public DefaultWindowsViewer(File file)
	{
		command = lookup(file.getName());
	}

	private static String lookup(String name)
	{
		int dot = name.lastIndexOf('.');

		if (dot < 0)
			return null;
		try
		{
			String type = NativeRegistry.getRegistryKey(NL_CLASSES_ROOT + name.substring(dot), "");
			if (type == null)
				return null;
			return NativeRegistry.getRegistryKey(NL_CLASSES_ROOT + type + NL_OPEN_COMMAND, "");
		}
		catch (NativeCodeException e)
		{
			return null;
		}
	}

	/**
	 * Answers the registered command, with %1 for the file, or null.
	 */
	public String getCommand()
	{
		return command;
	}

	/**
	 * Answers the program of the command (or "%1" for files that run themselves), or null.
	 */
	public String getViewer()
	{
		String[] args = split(command);

		return args.length == 0 ? null : args[0];
	}

	/**
	 * Opens the file with the registered program.
	 */
	public void open(String path)
	{
		String[] args = split(command);

		for (int i = 0; i < args.length; i++)
		{
			if (args[i].indexOf(NL_FILE_ARG) >= 0)
				args[i] = args[i].replace(NL_FILE_ARG, path);
		}
		if (args.length > 0)
		{
			try
			{
				CommandLineTool.run(args);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Splits a command line at blanks outside double quotes, dropping the quotes.
	 */
	private static String[] split(String cmd)
	{
		Vector ret = new Vector();

		if (cmd != null)
		{
			StringTokenizer st = new StringTokenizer(cmd, "\" ", true);
			StringBuffer cur = null;
			boolean quoted = false;
			while (st.hasMoreTokens())
			{
				String t = st.nextToken();
				if (t.equals("\""))
				{
					quoted = !quoted;
					if (cur == null)
						cur = new StringBuffer();
				}
				else if (t.equals(" ") && !quoted)
				{
					if (cur != null)
						ret.addElement(cur.toString());
					cur = null;
				}
				else
				{
					if (cur == null)
						cur = new StringBuffer();
					cur.append(t);
				}
			}
			if (cur != null)
				ret.addElement(cur.toString());
		}
		return (String[])ret.toArray(new String[ret.size()]);
	}
}
