package com.ellelia.scripting.jython;

import java.util.Properties;
import java.util.Vector;

import org.python.core.Py;
import org.python.core.PyString;
import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;

/**
 * Starts the Jython runtime once and keeps its module path in line with the class path.
 */
public class JythonUtil
{
	private static boolean initialized;

	private JythonUtil()
	{
	}

	public static synchronized boolean isJythonInitialzed()
	{
		return initialized;
	}

	public static synchronized void initializeJython()
	{
		if (initialized)
			return;
		Properties props = new Properties();
		props.setProperty("python.import.site", "false");
		props.setProperty("python.cachedir.skip", "false");
		PythonInterpreter.initialize(System.getProperties(), props, new String[0]);
		initialized = true;
	}

	/**
	 * Adds each class path entry that Jython does not know yet to its module path.
	 */
	public static void updateJython(Vector classpath)
	{
		initializeJython();
		PySystemState sys = Py.getSystemState();

		for (int i = 0; i < classpath.size(); i++)
		{
			PyString entry = new PyString(String.valueOf(classpath.elementAt(i)));

			if (!sys.path.__contains__(entry))
				sys.path.append(entry);
		}
	}
}
