/*
 * Runs form tests without a dialog. addNewTest asks the registered FormTestHandler for a test,
 * submits it with FormRunner, and reports each non-dynamic result back to the handler. The handler
 * is used without a null check, so setFormTestHandler must be called before any addNewTest. The
 * other helpers collapse whitespace in script text and resolve a form's action value.
 */
package webtool.form.gui;

import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import webtool.data.MultiValue;
import webtool.form.Form;
import webtool.form.FormRunner;
import webtool.form.FormTest;
import webtool.form.FormTester;
import webtool.site.DynamicItem;
import webtool.site.WebItem;

/*
 * Utility class to auto-run form tests.
 */
public class FormTestUtil
{
	/**
	 * Shared by every caller of this class; the last handler set wins.
	 */
	private static FormTestHandler formTestHandler = null;

	/**
	 This function provides a callback for the getFormTest method.
	 @param aFormTestHandler The FormTestHandler implemented in a GUI class.
	 */
	public static void setFormTestHandler(FormTestHandler aFormTestHandler)
	{
		formTestHandler = aFormTestHandler;
	}

	public static WebItem[] addNewTest(WebItem item, Form form)
	{
		return addNewTest(null, item, form);
	}

	public static WebItem[] addNewTest(FormUser user, WebItem origin,
		Form form)
	{
		// A null test means nothing is submitted, and null is returned.
		FormTest test = formTestHandler.getFormTest(user, origin, form);

		if (test != null)
		{
			try
			{
				FormRunner runner = new FormRunner();
				WebItem[] items = runner.submit(origin, form, test);
				// ...refresh all new items...
				if (items != null)
				{
					for (int i = 0; i < items.length; i++)
					{
						if (items[i] instanceof DynamicItem)
						{
							((DynamicItem)items[i]).updateConsole();
						}
						else
						{
							// notify client the WebItem was successfully submitted.
							formTestHandler.processSubmissionResult(items[i]);
						}
					}
					return items;
				}
				return items;
			}
			catch (IOException e)
			{
				AppLogger.logException(e);
			}
			catch (InterruptedException e)
			{
				AppLogger.logException(e);
			}

			return null;
		}
		return null;
	}

	/**
	 * Collapses each whitespace run to one space and drops leading whitespace, but keeps one
	 * trailing space. For example, "  a \n\t b  " becomes "a b ". script must not be null.
	 */
	public static String cleanScriptString(String script)
	{
		final StringBuffer buffer = new StringBuffer();
		boolean isWS = true;

		for (int i = 0; i < script.length(); i++)
		{
			if (Character.isWhitespace(script.charAt(i)))
			{
				if (!isWS)
				{
					buffer.append(" ");
					isWS = true;
				}
			}
			else
			{
				buffer.append(script.charAt(i));
				isWS = false;
			}
		}

		return buffer.toString();
	}

	/**
	 * The tester's own action value wins. Otherwise the action is resolved against the origin's
	 * URL. If there is no origin or the URL is malformed, the raw action string is used.
	 */
	public static MultiValue getActionValue(WebItem origin,
		FormTester tester, String action)
	{
		MultiValue actionValue = null;

		if (tester != null)
		{
			actionValue = tester.getActionValue();
		}

		if (actionValue == null)
		{
			String fullURL = null;

			if (origin != null)
			{
				try
				{
					fullURL =
						new URL(new URL(origin.getURL()), action).toString();
				}
				catch (MalformedURLException e)
				{
					AppLogger.logException(e);
				}
			}

			if (fullURL == null)
			{
				fullURL = action;
			}

			actionValue = Form.createActionValue(fullURL);
		}
		return actionValue;
	}
}
