package com.ellelia.scripting;

import com.ellelia.api.Context;
import com.ellelia.api.UserMethodException;

import java.util.Iterator;
import java.util.Set;

/**
 * Calls other methods of the code a user method belongs to, and tells what the code refers to.
 */
public class ScriptingUtil
{
	private ScriptingUtil()
	{
	}

	/**
	 * Calls the method of the user method's code, with the input as argument unless it is null.
	 */
	public static Object evalMethod(UserMethodIdentifier id, Object input, Context context, UserMethod method)
		throws UserMethodException
	{
		UserCode code = method.getUserCode();

		if (code == null)
			throw new UserMethodException(ScriptingConstants.get("no.method.found", id.getMethodName()));
		Object[] args = input == null ? new Object[0] : new Object[] { input };
		return code.invoke(id, args, context);
	}

	/**
	 * Answers whether the script of the user method names one of the data source columns.
	 */
	public static boolean isUsingDataSource(Set columns, UserMethod method)
	{
		String body = getBody(method);

		for (Iterator it = columns.iterator(); it.hasNext();)
		{
			Object column = it.next();

			if (column != null && body.indexOf(column.toString()) >= 0)
				return true;
		}
		return false;
	}

	/**
	 * Answers whether the script of the user method names the data source.
	 */
	public static boolean isUsingDataSourcesDirectly(UserMethod method, String dataSourceName)
	{
		return dataSourceName != null && getBody(method).indexOf(dataSourceName) >= 0;
	}

	private static String getBody(UserMethod method)
	{
		UserCode code = method == null ? null : method.getUserCode();

		return code instanceof ScriptedUserCode ? ((ScriptedUserCode)code).getCodeBody() : "";
	}
}
