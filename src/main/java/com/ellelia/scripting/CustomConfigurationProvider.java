package com.ellelia.scripting;

import com.ellelia.api.transport.CustomTransportConfiguration;
import com.ellelia.api.transport.ICustomTransport;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.SystemPropertiesPreferenceProvider;
import com.ellelia.util.AppLogger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * Finds the extensions the user put on the class path of the application: each declares its
 * class as a service (META-INF/services) of the extension interface of its kind.
 */
public class CustomConfigurationProvider
{
	/** Extensions that send messages (ICustomTransport). */
	public static final int TRANSPORT = 1;

	private CustomConfigurationProvider()
	{
	}

	/**
	 * Answers a configuration for each extension of the kind found, named after its class.
	 */
	public static List getExtensionConfigurations(int type)
	{
		List ret = new LinkedList();

		if (type != TRANSPORT)
			return ret;
		SystemPropertiesPreferenceProvider prefs = AppPreferenceProvider.getSystemPropertiesPreferenceProvider();
		ClassLoader loader = prefs == null ? null : prefs.getClassLoader();
		if (loader == null)
			loader = CustomConfigurationProvider.class.getClassLoader();
		try
		{
			for (Iterator it = ServiceLoader.load(ICustomTransport.class, loader).iterator(); it.hasNext();)
			{
				Class c = it.next().getClass();
				ret.add(new CustomTransportConfiguration(c.getSimpleName(), c.getName()));
			}
		}
		catch (ServiceConfigurationError e)
		{
			AppLogger.logException(e);
		}
		return ret;
	}
}
