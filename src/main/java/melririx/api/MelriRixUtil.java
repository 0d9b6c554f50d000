package melririx.api;

import com.ellelia.api.Context;
import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.gui.ResultUtil;
import com.ellelia.gui.ResultWindow;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.ScriptingLanguageManager;
import com.ellelia.scripting.SingleObjectUserCodeArguments;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.net.MalformedURLException;

import org.w3c.dom.Document;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.browsercontroller.BrowserController;
import webtool.browsercontroller.BrowserControllerUtil;
import webtool.browsercontroller.BrowserException;
import webtool.monkey.MonkeySession;
import webtool.project.WebProject;

/**
 * MelriRix-specific utility methods.
 */
public abstract class MelriRixUtil {

	/**
	 * Get the document for the current window.
	 * 
	 * @param aContext
	 *            The context passed to a scripting method.
	 * @throws UserMethodException
	 *             Thrown if the browser fails to parse the response.
	 */
	@Deprecated
	public static Document getDocument(Context aContext) throws UserMethodException {
		// A null window name is passed, which the three-argument overload accepts.
		return getDocument(null, aContext);
	}

	/**
	 * Get the document for the specified window.
	 * 
	 * @param aWindowName
	 *            The name of the window to retrieve the document from. To get the document for the main window, specify
	 *            an empty string.
	 * @param aContext
	 *            The context passed to a scripting method.
	 * @throws UserMethodException
	 *             Thrown if the specified window cannot be found.
	 * @throws UserMethodException
	 *             Thrown if the browser fails to parse the response.
	 */
	@Deprecated
	public static Document getDocument(String aWindowName, Context aContext) throws UserMethodException {
		// Per the three-argument overload, a null frame name selects the window's top-level
		// document.
		return getDocument(aWindowName, null, aContext);
	}

	/**
	 * Get the document for the specified frame and window.
	 * 
	 * @param aWindowName
	 *            The name of the window that contains the frame. You can specify a null value. To retrieve a document
	 *            from the main window, specify an empty string.
	 * @param aFrameName
	 *            The name of the frame containing the desired document. To specify the top-level document for aWindow,
	 *            specify null or an empty string.
	 * @param aContext
	 *            The context passed to a scripting method.
	 * @throws UserMethodException
	 *             Thrown if the desired window or frame cannot be found.
	 * @throws UserMethodException
	 *             Thrown if the browser fails to parse the response.
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	public static Document getDocument(String aWindowName, String aFrameName, Context aContext)
		throws UserMethodException {
		// The context's runtime type decides the path. A browser test context answers directly, a
		// batch context needs a stored browser controller, and any other context, including null,
		// is rejected. A BrowserException is rewrapped as UserMethodException, keeping only its
		// message.
		if (aContext instanceof BrowserTestContext) {
			return ((BrowserTestContext) aContext).getDocument(aWindowName, aFrameName);
		} else if (aContext instanceof BatchContext) {
			try {
				BrowserController controller = BrowserControllerUtil.getStoredController((BatchContext) aContext);
				// No stored controller means the batch context is not running browser functional
				// tests, so the call is refused rather than returning null.
				if (controller == null) {
					throw new UserMethodException(
							"getDocument must be called within a scenario of browser functional tests in a test suite");
				}
				return controller.getDocument(aWindowName, aFrameName, false);
			} catch (BrowserException e) {
				throw new UserMethodException(e.getMessage());
			}
		} else {
			throw new UserMethodException("Received illegal context");
		}
	}

	/**
	 * Clear the session cookies.
	 */
	public static void clearCookies() {
		// When there is no running app or no open project this does nothing and reports no error.
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		if (app != null) {
			WebProject project = app.getProject();
			if (project != null) {
				project.clearCookies();
			}
		}

	}

	/**
	 * Specify the credentials that should be sent back in response to an HTTP authentication challenge when SOAtest
	 * runs. The authentication information you specify will also be saved in the user_info directory. If there are
	 * duplicate realm names in the user_info directory, there is no guarantee regarding which realm name will be used
	 * in your test suite.
	 * 
	 * @param aRealm
	 *            The realm name.
	 * @param aLogin
	 *            The login name.
	 * @param aPassword
	 *            The password.
	 * @param aResource
	 *            The URL for the resource that is being tested. This URL may be specified in the user_info directory in
	 *            order to provide further differentiation between the specified realm name and authentication scheme
	 *            and other info that users have saved in the user_info directory file.
	 * @param aNTLM
	 *            If the authentication scheme is NTLM, a site password with a domain or computer name appended to your
	 *            login name must be specified. If aNTLM is true and no domain or computer name is part of the login
	 *            name, the site password check may fail.
	 * @throws MalformedURLException
	 *             Thrown if the resource URL is malformed.
	 * @throws UserMethodException
	 *             Thrown if the site password cannot be saved in the user_info directory.
	 */
	public static void addSitePassword(String aRealm, String aLogin, String aPassword, String aResource, boolean aNTLM)
		throws MalformedURLException, UserMethodException {
		boolean added = WebProject.addProjectPassword(aRealm, aLogin, aPassword, aResource, aNTLM);
		// addProjectPassword signals failure only by returning false. It is turned into an
		// exception so callers cannot miss it.
		if (!added) {
			throw new UserMethodException("Unable to add realm password.");
		}
	}

	/**
	 * Remove all site passwords and realms from the project. This can also be accomplished by excluding the user_info
	 * directory from MelriRix -> Test Files in the Projects View menu.
	 */
	public static void removeSitePasswords() {
		WebProject.removeProjectPasswords();
	}

	/**
	 * Specify the credentials that should be sent back in response to an HTTP authentication challenge.
	 * 
	 * @param aRealm
	 *            The realm name.
	 * @param aLogin
	 *            The login name.
	 * @param aPassword
	 *            The password.
	 * @param aResource
	 *            The URL for the resource that is being tested.
	 * @param aNTLM
	 *            If the authentication scheme is NTLM, a site password with a domain or computer name appended to your
	 *            login name must be specified. If aNTLM is true and no domain or computer name is part of the login
	 *            name, the site password check may fail.
	 * @param aContext
	 *            The virtual user context.
	 * @throws MalformedURLException
	 *             Thrown if the resource URL is malformed.
	 * @throws UserMethodException
	 *             Thrown if the function is not called by a virtual user.
	 */
	public static void addSessionPassword(String aRealm, String aLogin, String aPassword, String aResource, boolean aNTLM, Context aContext)
		throws MalformedURLException, UserMethodException {
		// Only a MonkeySession holds per-session passwords. Any other context, including null,
		// fails the instanceof test and is rejected.
		if (aContext instanceof MonkeySession) {
			((MonkeySession) aContext).addPassword(aRealm, aLogin, aPassword, aResource, aNTLM);
		} else {
			throw new UserMethodException("The context is not a virtual user context.");
		}
	}

	/**
	 * Removes session passwords associated with the virtual user. If a realm name is associated with more than one
	 * password, all passwords associated with the realm will be removed.
	 * 
	 * @param aContext
	 *            The virtual user context.
	 * @throws UserMethodException
	 *             Thrown if the function is not called by a virtual user.
	 */
	public static void removeSessionPasswords(Context aContext) throws UserMethodException {
		// Same restriction as addSessionPassword: any context other than a MonkeySession,
		// including null, is rejected.
		if (aContext instanceof MonkeySession) {
			((MonkeySession) aContext).removePasswords();
		} else {
			throw new UserMethodException("The context is not a virtual user context.");
		}
	}

	/**
	 * Get the text from an SOAtest result window. The text is returned in whatever form is currently being used to
	 * display the result.
	 * 
	 * @param aResultTitle
	 *            The result title from the Results View.
	 * @return The text in the specified result or null if the result does not exist or has a viewer that does not allow
	 *         the result text to be retrieved.
	 */
	public static String getResultWindowText(String aResultTitle) {
		String text = null;
		ResultWindow window = ResultUtil.getResultWindow(aResultTitle);
		// Returns null rather than throwing when no result window has this title.
		if (window != null) {
			text = window.getText();
		}
		return text;
	}

	/**
	 * Clear the text from an SOAtest result window.
	 * 
	 * @param aResultTitle
	 *            The result title in the Results View.
	 */
	public static void clearResultWindow(String aResultTitle) {
		ResultWindow window = ResultUtil.getResultWindow(aResultTitle);
		// When no result window has this title, this does nothing.
		if (window != null) {
			window.clear();
		}
	}

	/**
	 * Set a handler for a custom command line argument. When arguments with the handled argument are found in the
	 * command line parameters passed to SOAtest GUI, then the aHandler will be invoked with those arguments.
	 * aHandler should implement {@link ArgumentHandler} or be a ScriptObject, in which case it should contain a
	 * function with one argument, which will be an array containing the String arguments that followed
	 * aArgument on the command line.
	 * 
	 * @param aArgument
	 *            The string expected on the command line to indicate these arguments. For example, &quot;-site&quot;,
	 *            &quot;-c&quot;, &quot;+site&quot;, etc.
	 * @param aHandler
	 *            The ArgumentHandler or ScriptObject
	 */
	public static void setArgumentHandler(String aArgument, final Object aHandler) {
		ArgumentHandler argHandler = null;
		// An ArgumentHandler is used as it is. Any other object is treated as script code and
		// wrapped in an adapter.
		if (aHandler instanceof ArgumentHandler) {
			argHandler = (ArgumentHandler) aHandler;
		} else {
			// The invocable is created once, at registration, and reused on every later invocation
			// of the handler.
			final Invocable invocable =
				AppFeatureProvider.getAppFeature(ScriptingLanguageManager.class).createInvocable(aHandler);
			argHandler = new ArgumentHandler() {

				// The script's return value is the count of extra arguments consumed, as
				// processArguments defines it. Any Number is truncated to int (2.7 gives 2), and
				// any other result, including null, counts as 0.
				public int processArguments(String[] aArguments) {
					try {
						Object result =
							invocable.invoke(new SingleObjectUserCodeArguments(aArguments), App.getAppContext());
						if (result instanceof Number) {
							return ((Number) result).intValue();
						} else {
							return 0;
						}
					} catch (UserMethodException e) {
						e.showMessage();
						return 0;
					}
				}
			};
		}
		if (argHandler == null) {
			String msg = WebtoolConstants.get("unable.to.set.argument.handler", new String[] { Util.debugString(aHandler) });
			AppLogger.showMessage(msg);
		} else {
			WebtoolApp.getWebtoolApp().setArgumentHandler(aArgument, argHandler);
		}
	}
}
