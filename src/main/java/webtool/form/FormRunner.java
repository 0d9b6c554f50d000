/*
 * Submits an HTML form during a site scan, either by building the request directly from the form's
 * inputs and test values or by running the page's scripts in an embedded ECMAScript interpreter
 * and capturing the navigations they cause. submit picks the route from type and the test. The
 * direct route encodes arguments or a POST body and hands them to process. The scripted route runs
 * submitJS, whose interpreter calls back locationChanged and documentRewrite to fill results; each
 * recorded LoadAction is then turned into static and script items. Newly created items are
 * reported to listener, and new web sites may be created through the origin's ScanningEngineUser.
 */
package webtool.form;

import FESI.Data.ESBoolean;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.ScopeChain;

import com.ellelia.data.DataRow;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLUtil;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BranchUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.data.MultiValue;
import webtool.ecmascript.interpret.DOMContent;
import webtool.ecmascript.interpret.ECMAConfiguration;
import webtool.ecmascript.interpret.ECMAConstants;
import webtool.ecmascript.interpret.ECMADocument;
import webtool.ecmascript.interpret.ECMAForm;
import webtool.ecmascript.interpret.ECMAFormElement;
import webtool.ecmascript.interpret.ECMAHandler;
import webtool.ecmascript.interpret.ECMAInterpreter;
import webtool.ecmascript.interpret.ECMAUtil;
import webtool.ecmascript.interpret.ECMAWindow;
import webtool.link.LinkType;
import webtool.path.LoadAction;
import webtool.path.WriteAction;
import webtool.project.WebProject;
import webtool.site.CreateListener;
import webtool.site.RefreshListener;
import webtool.site.ScanningEngineUser;
import webtool.site.ScriptItem;
import webtool.site.SiteLookupResult;
import webtool.site.SiteUtil;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebSite;
import webtool.site.WebSiteLoader;

public class FormRunner implements ECMAConstants, ECMAHandler
	{

	private static final String BOUNDARY_TEXT = "-----------------------------7d1167f40270";
	private static final String ONCLICK_ATTR = "onclick";
	private static final String ONSUBMIT_ATTR = "onsubmit";
	private static final String HTTP_SCHEME = "http";
	private static final String HTTPS_SCHEME = "https";
	private static final String SUBMISSION_FAILED_MESSAGE = "Submission failed";
	private static final String ECMAWINDOW_KEY = "ECMAWindow";
	private static final String NO_ECMAWINDOW_MESSAGE = "No ECMAWindow";
	private static final String NO_DOMCONTENT_MESSAGE = "No DOMContent";
	private static final String NO_ECMADOCUMENT_MESSAGE = "No ECMADocument";
	private static final String COULDNT_FIND_FORM_PREFIX = "Couldn't find form: ";
	private static final String APPLY_VALUES_FAILED_MESSAGE = "applyValues failed";
	private static final String JAVASCRIPT_PREFIX = "javascript:";
	private static final String COULDNT_FIND_SUBMIT_MESSAGE = "Couldn't find submit";

	public static final String BOUNDARY = BOUNDARY_TEXT;
	/**
	 * Values for type: CHOOSE lets requiresJavaScript decide, NOSCRIPT always submits directly,
	 * and SCRIPT always goes through the interpreter.
	 */
	public static final int CHOOSE = 0;
	public static final int NOSCRIPT = 1;
	public static final int SCRIPT = 2;
	int type = CHOOSE;

	/**
	 * Interpreter, browsing context and window used for scripted submission. They may be supplied
	 * by setContext; otherwise _submitJS creates them from the origin's DOM the first time they
	 * are null and keeps them for later submissions on this runner.
	 */
	ECMAInterpreter interpreter = null;
	BrowserContext context = null;
	BrowserContainer window = null;

	CreateListener listener;
	/**
	 * LoadAction and WriteAction records appended by the interpreter callbacks during a scripted
	 * submission and read afterwards by submitViaJavaScript.
	 */
	Vector results = new Vector();

	public FormRunner()
		{ }

	public void setType(int type)
		{ this.type = type; }

	public void setContext(ECMAInterpreter interpreter, BrowserContext context, BrowserContainer window)
		{
		this.interpreter = interpreter;
		this.context = context;
		this.window = window;
		}

	/**
	 * Uses the interpreter's configuration when there is one. Otherwise it uses the application
	 * preferences, and when no application instance exists it logs and returns a default
	 * ECMAConfiguration.
	 */
	public ECMAConfiguration getConfiguration()
		{
		if (interpreter == null)
			{
		   WebtoolApp app = WebtoolApp.getWebtoolApp();
		   if (app != null)
		   	return app.getWebtoolPreferences().getConfiguration();
		   AppLogger.firewall("");
		   return new ECMAConfiguration();
			}
		return interpreter.getConfiguration();
		}

	/**
	 * Picks a random row from the project's data source named by the test to supply test values.
	 * dataRow stays null when there is no project or no such source. The origin's cached HTML is
	 * passed along with it.
	 */
	public WebItem[] submit(WebItem origin, Form form, FormTester test) throws IOException, InterruptedException
		{
		DataRow dataRow = null;
		WebProject project = WebtoolApp.getWebtoolApp().getProject();
		if (project != null)
			{
			DataSource source = project.getDataSource(test.getDataSourceName());
			if (source != null)
				dataRow = source.getRandomRow();
			}
		String originHTML = origin.getCachedHTML();
		return submit(origin, form, test, new FormTestDataProvider(dataRow, originHTML));
		}

	/**
	 * Returns the items produced by the submission, or an empty array when the direct route yields
	 * nothing; the scripted route returns null when submitJS fails. Example: with type CHOOSE and
	 * a submit button carrying an onclick attribute, requiresJavaScript is true and the scripted
	 * route runs.
	 */
	public WebItem[] submit(WebItem origin, Form form, FormTester test, FormTestDataProvider provider) throws IOException, InterruptedException
		{
		// The form is given the page encoding before either route encodes its values.
		form.setPageEncoding(origin.getEncoding());
		//use the scripted method if required to creat the script from within the browser
		if (type != NOSCRIPT && (type == SCRIPT || requiresJavaScript(form, test)))
			return submitViaJavaScript(origin, form, test, provider);
		else
			{
			ScriptItem si = submitDirect(origin, form, test, provider);
			if (si == null)
				return new WebItem[0];
			else
				return new WebItem[] { si };
			}
		}

	/**
	 * True when the test is scripted, when the form itself needs scripting for this test, or when
	 * the chosen submit input is an InputSubmit with an onclick attribute, which only the
	 * interpreter can run.
	 */
	public boolean requiresJavaScript(Form form, FormTester test)
		{
		if (test.isScripted())
			return true;

		if (form.requiresJavaScript(test))
			return true;

		Input input = test.getSubmit(form);
		if (input instanceof InputSubmit)
			{
			String onclick = input.getTokenValue(ONCLICK_ATTR);
			if (onclick != null)
				return true;
			}

		return false;
		}

	/**
	 * Runs the submission in the interpreter, then walks results in order. Only LoadAction entries
	 * produce items; WriteAction entries are passed over. A new plain static item is returned as
	 * is, while a load with arguments or POST data is returned as a ScriptItem built on its static
	 * item.
	 */
	private WebItem[] submitViaJavaScript(WebItem origin, Form form, FormTester test, FormTestDataProvider provider) throws IOException, InterruptedException
		{
		if (submitJS(origin, form, test, provider))
			{
			//create the related javascript items/webitems of static items
			SiteLookupResult slr = new SiteLookupResult(origin);

			// Each LoadAction adds at most one entry, because the plain item and the ScriptItem
			// need opposite argument conditions, so ct never exceeds results.size().
			WebItem[] ret = new WebItem[results.size()];
			Iterator it = results.iterator();
			int ct = 0;
			while (it.hasNext())
				{
				Object o = it.next();
				if (o instanceof LoadAction)
					{
					try
						{
						LoadAction action = (LoadAction)o;
						String url = action.getURL();
						URL actionURL = new URL(url);
						int q = SiteUtil.findURLArguments(origin, url);
						String arg = null;
						if (q >= 0)
							{
							arg = url.substring(q);
							url = url.substring(0, q);
							}

						//make some additional arrangement for creating the originating web site of this item (within submit)
						ScanningEngineUser user = origin.getScanningEngineUser();
						if (user != null)
							{
							// A new site is created only for an http or https URL not yet known
							// and not restricted. A loading depth of -1 is passed on unchanged;
							// otherwise it is placed one level deeper than the origin.
							if (user.lookup(actionURL) == null &&
							(actionURL.getProtocol().equalsIgnoreCase(HTTP_SCHEME) || actionURL.getProtocol().equalsIgnoreCase(HTTPS_SCHEME)) &&
							 !user.isRestricted(actionURL.toString()))
								{
								WebSite site = user.createWebSite(url, false);
								if (listener instanceof WebSiteLoader)
									{
									WebSiteLoader wsl = (WebSiteLoader)listener;
									// Example: an origin at depth 3, in a site whose loading depth
									// is not -1, puts the new site at depth 4.
									wsl.setSiteDepth(site, origin.getSite().getLoadingDepth() == -1 ? -1 : origin.getDepth() + 1);
									}
								}
							}

						//look up the static item for the url, creating it if necessary
						StaticItem item = slr.createIfNecessary(origin, origin, url, (arg != null || action.getPost() != null));
						// A null result means no item was created, so the existing item found by
						// the lookup is used, and nothing is reported to the listener or added to
						// ret here.
						if (item == null)
							item = slr.getItem();
						else
							{
							//notify the listener of the new item
							if (listener != null)
								listener.create(item);

							// Only an item loaded without arguments or POST data is returned
							// directly; otherwise the ScriptItem built below stands for it.
							if (arg == null && action.getPost() == null)
								{
								ret[ct] = item;
								ct++;
								}
							}

						//process the static item
						if (item != null)
							{
							// process decides whether the item is kept; on false the item is
							// dropped and no ScriptItem is made for it.
							boolean b = process(action.getWindow(),
								null,
								item,
								arg,
								action.getPost());
							if (!b)
								{
								item = null;
								AppLogger.firewall("");
								}
							}

						//now add in the scripted item itselt
						if (item != null && (arg != null || action.getPost() != null))
							{
							ScriptItem si = new ScriptItem(item, arg);
							si.setPostData(SiteUtil.getPostString(action.getPost()));
							// A ScriptItem already present on the item is still returned when the
							// listener is a RefreshListener, so a refresh sees it again.
							if (item.addScriptItem(si) || (listener instanceof RefreshListener))
								{
								ret[ct] = si;
								ct++;
								}
							}

						}
					catch (InterruptedException e)
						{ throw e; }
					catch (MalformedURLException e)
						{ AppLogger.logException(e); }
					}
				}

			// Trims the array when some results produced no item: 3 results of which 1 is a
			// WriteAction give ct = 2 and a 2-element array.
			if (ct < results.size())
				{
				WebItem[] r2 = new WebItem[ct];
				for (int i = 0; i < ct; i++)
					r2[i] = ret[i];
				ret = r2;
				}
			return ret;
			}
		else
			return null;
		}

	/**
	 * ignoreExceptions is fixed before _submitJS runs because _submitJS may create the
	 * interpreter. Script errors are therefore reported only to an interpreter supplied beforehand
	 * through setContext, and dropped when the runner built its own. Either way an
	 * EcmaScriptException yields false.
	 */
	private boolean submitJS(WebItem origin, Form form, FormTester test, FormTestDataProvider provider) throws InterruptedException, IOException
		{
		boolean ignoreExceptions = false;
		if (interpreter == null)
			ignoreExceptions = true;

		try
			{
			boolean ret = _submitJS(origin, form, test, provider);
			if (!ret)
				AppLogger.firewall(SUBMISSION_FAILED_MESSAGE);
			return ret;
			}
		catch (EcmaScriptException e)
			{
			if (!ignoreExceptions)
				interpreter.report(e);
			return false;
			}
		}

	/**
	 * Returns false after logging when the DOM content, window, document or form cannot be found,
	 * or when the test values cannot be applied. Otherwise it runs the click or scripted entry,
	 * then onsubmit, then the submission itself, and returns true even when the submission was
	 * cancelled.
	 */
	private boolean _submitJS(WebItem origin, Form form, FormTester test, FormTestDataProvider provider) throws InterruptedException, EcmaScriptException, IOException
		{
		if (interpreter == null)
			{
			DOMContent content = (DOMContent)BranchUtil.getBranch(origin, DOMContent.class);
			if (content == null)
				{
				AppLogger.firewall(NO_DOMCONTENT_MESSAGE);
				return false;
				}
			// The interpreter gets this runner as its handler, so navigation during loading and
			// submission lands in results. The encoding is set before load parses the page.
			interpreter = new ECMAInterpreter(content, this);
			interpreter.setEncoding(form.getEncoding());
			interpreter.expectErrors();
			context = new BrowserContext();
			HTMLData data = origin.getHTML();
			interpreter.setup(context);
			interpreter.load(new URL(origin.getURL()), data);
			}

		ECMAWindow eWin;
		// Without a window, the context's top window is used and stored in window for later
		// submissions.
		if (window == null)
			{
			window = context.getTop();
			eWin = (ECMAWindow)context.getTop().getData(ECMAWINDOW_KEY);
			}
		else
			eWin = interpreter.lookup(window);
		if (eWin == null)
			{
			AppLogger.firewall(NO_ECMAWINDOW_MESSAGE);
			return false;
			}
		ECMADocument doc = eWin.getDocument();
		if (doc == null)
			{
			AppLogger.firewall(NO_ECMADOCUMENT_MESSAGE);
			return false;
			}


		ECMAForm eForm = doc.getForm(form);
		if (eForm == null)
			{
			AppLogger.firewall(COULDNT_FIND_FORM_PREFIX + form.getName());
			return false;
			}

		// Test values are written into the live script form before any script sees it.
		if (!test.applyValues(form, eForm, provider))
			{
			AppLogger.firewall(APPLY_VALUES_FAILED_MESSAGE);
			return false;
			}

		boolean skip = false;

		//applies to <scripted> and <input type="submit" />
		String cause = null;
		String script = null;
		Input scriptInput = null;
		boolean check = false;
		// A scripted test names its own event, script and input. Otherwise only an InputSubmit's
		// onclick is considered, and only then may its return value cancel the submission.
		if (test.isScripted())
			{
			cause = test.getEvent();
			script = test.getScript();
			scriptInput = test.getEventInput(form);
			}
		else
			{
			Input submit = test.getSubmit(form);
			if (submit instanceof InputSubmit)
				{
				script = submit.getTokenValue(ONCLICK_ATTR);
				if (script != null)
					{
					// The prefix is 11 characters long, so javascript:go() becomes go(); the
					// prefix match ignores case.
					if (script.toLowerCase().startsWith(JAVASCRIPT_PREFIX))
						script = script.substring(11);
					cause = ONCLICK_ATTR;
					scriptInput = submit;
					check = true;
					}
				}
			}

		//apply an onclick script for an input
		//or process the scripted modal entry for a target
		if (script != null)
			{
			// Attribute text may still hold character entities such as &amp;, which are decoded
			// before evaluation.
			script = HTMLUtil.processCharacterEntities(script);

			ESValue value = null;
			if (scriptInput != null)
				{
				// The script runs as an event handler on the element, with the form placed ahead
				// of the global object in the scope chain, so bare names are looked up on the form
				// first.
				ECMAFormElement context = eForm.getElement(form, scriptInput);
				if (context == null)
					AppLogger.firewall("");
				// clearEvent in the finally block ends the event even when evaluation throws.
				interpreter.setupEvent(eWin, cause, context);
				try
					{
					interpreter.setup(eWin);

			      ESObject global = interpreter.getGlobalObject();
					ScopeChain scope = new ScopeChain(global, null);
					scope = new ScopeChain(eForm, scope);
					value = interpreter.evaluate(window, scope, context, script, null);
					}
				finally
					{ interpreter.clearEvent(eWin); }
				}
			else
				//evaluate the script in the window
				value = interpreter.evaluate(window, script, null);

			//return value should be processed for onclick
			if (check)
				{
				// Only a boolean false cancels an onclick; any other return value lets the
				// submission go on. A scripted test's script always cancels the normal submission,
				// so any navigation must come from the script itself.
				if (value instanceof ESBoolean && !value.booleanValue())
					skip = true;
				}
			else
				//this is a def. skip
				skip = true;
			}

		//the test's action overrides the form's action
		String action = test.getAction();
		// Setting the action property on the script form lets onsubmit and doSubmit see the test's
		// action.
		if (action != null)
			ECMAUtil.putStringProperty(eForm, null, "action", null, action);

		//run the form's onsubmit handler unless the submission is already skipped
		if (!skip && test.getProcessOnSubmit() && form.onsubmit != null)
			{
			// getOnsubmitReturnValue turns the handler's result into go or no-go, and the event is
			// cleared in finally even when the handler throws.
			interpreter.setupEvent(eWin, ONSUBMIT_ATTR, eForm);
			try
				{
				ScopeChain scope = new ScopeChain(eWin, null);
				ESValue funcRetValue =
					interpreter.evaluate(window,
						scope,
						eForm,
						form.onsubmit,
						null);

				boolean retValue = ECMAForm.getOnsubmitReturnValue(eWin, funcRetValue);
				if (!retValue)
					skip = true;
				}
			finally
				{ interpreter.clearEvent(eWin); }
			}


		//process a script action
		if (!skip)
			{
			// The action falls back from the test's action to the form's action and then to the
			// origin's base URL.
			if (action == null)
				action = form.action;
			if (action == null)
				action = origin.getBaseURL();

			// A javascript: action is run as script instead of being loaded, e.g.
			// javascript:send() evaluates send().
			if (action.toLowerCase().startsWith(JAVASCRIPT_PREFIX))
				interpreter.evaluate(window, action.substring(11), null);
			else //process the form as a URL: this causes the URL listener [formrunner] to process
				{
				// Without a submit input the form is submitted as a whole. With one, its script
				// element is passed along, plus the click coordinates from the test value for an
				// image input.
				Input submit = test.getSubmit(form);

				//'invent' a submission
				if (submit == null)
					eForm.doSubmit();
				else
					{
					int [] values = null;
					ECMAFormElement obj = eForm.getElement(form, submit);
					if (obj == null)
						AppLogger.firewall(COULDNT_FIND_SUBMIT_MESSAGE);

					// values stays null unless an image input has a selected test value; that
					// value is cast to ImageTestValue.
					if (submit instanceof InputImage)
						{
						MultiValue v = test.getValue(form, submit);
						if (v != null)
							{
							ImageTestValue itv = (ImageTestValue)v.getSelectedTestValue();
							values = itv.getValues();
							}
						}

					eForm.doSubmit(obj, values);
					}
				}
			}

		return true;
		}

	/** records the location change as a load action */
	@Override
	public void locationChanged(ECMAWindow window, String base, String url, byte[] post, LinkType type)
		{ results.add(new LoadAction(window, base, url, post, type)); }

	/** records the document rewrite as a write action */
	@Override
	public void documentRewrite(ECMAWindow window, String url, String text)
		{ results.add(new WriteAction(window, url, text)); }

	/**
	 * The remaining interpreter callbacks are ignored; only location changes and rewrites matter
	 * to a submission.
	 */
	@Override
	public void addHTML(HTMLData data) { }
	@Override
	public void associate(BeginAnchor tag, ESObject obj) { }
	@Override
	public void openWindow(ECMAWindow window) { }
	@Override
	public void closeWindow(ECMAWindow window) { }
	@Override
	public void createFrame(ECMAWindow window) { }
	@Override
	public void nestedLoad(URL loc) { }

	/**
	 * Builds the request without scripting and returns its ScriptItem. It returns null when the
	 * request goes to process by URL, when process refuses the item, or when the item already
	 * exists and the listener is not a RefreshListener.
	 */
	private ScriptItem submitDirect(WebItem origin, Form form, FormTester tester, FormTestDataProvider provider) throws IOException, InterruptedException
		{
		//prep
		TestProvider test = tester.getTestProvider(form, provider);

		// The test's action overrides the form's action; a blank action falls back to the origin's
		// own item.
		String actionString = tester.getAction();
		if (actionString == null)
			actionString = form.getAction();

		StaticItem action;
		if (actionString == null || actionString.trim().length() == 0)
			{
			//without an action, the form submits to the item it came from
			action = origin.getItem();
			if (action == null)
				{
				AppLogger.firewall("");
				return null;
				}
			}
		else
			{
			//actions can have back-slashes, despite the spec
			actionString = actionString.replace('\\', '/');

			//we have to handle the case when the action is relative to the document it was loaded from
			URL actionURL = new URL(new URL(origin.getURL()), actionString);
			actionString = actionURL.toString();

			//do we already have the item?
			action = form.getActionItem(origin, listener, tester);

			//make some additional arrangement for creating the originating web site of this item (within submit)
			if (action == null && origin.getURL() != null)
				{
				ScanningEngineUser user = origin.getScanningEngineUser();
				if (user != null)
					{
					if (user.lookup(actionURL) == null &&
					(actionURL.getProtocol().equalsIgnoreCase(HTTP_SCHEME) || actionURL.getProtocol().equalsIgnoreCase(HTTPS_SCHEME)) &&
					 !user.isRestricted(actionURL.toString()))
						{
						WebSite site = user.createWebSite(actionString, false);
						if (listener instanceof WebSiteLoader)
							{
							WebSiteLoader wsl = (WebSiteLoader)listener;
							// A loading depth of -1 is passed on unchanged. Otherwise the site is
							// placed one level deeper than the origin, as for a scripted submission.
							int depth = origin.getSite().getLoadingDepth() == -1 ? -1 : origin.getDepth() + 1;
							wsl.setSiteDepth(site, depth);
							}
						//refresh action
						form.updateType();
						// updateType refreshes the form before the action item is looked up again,
						// now that its site exists.
						action = form.getActionItem(origin, listener, tester);
						}
					}
				}

			//make sure the found item matches the action string without its arguments
			int idx = SiteUtil.findURLArguments(origin, actionString);
			// The found item must match the action up to its argument index, with the %XX escapes
			// of both undone as the items' URLs are kept, otherwise it is discarded and the
			// submission goes by URL.
			String baseActionString = idx == -1 ? actionString : actionString.substring(0, idx);
			if (action != null && !URLUtil.decode(baseActionString, "UTF-8", false).equals(URLUtil.decode(action.getURL(), "UTF-8", false)))
				action = null;
			}


		ECMAConfiguration config = getConfiguration();
		String testTarget = tester.getTarget();
		// The test's target wins when set; otherwise the form's target is used.
		String target = testTarget != null ? testTarget : form.getTarget();

		//perform the task
		ScriptItem si = null;
		// For POST, the body is built from the inputs. Only the raw query part of the action is
		// kept as the ScriptItem's arguments, e.g. ?id=5 from post.cgi?id=5.
		if (form.isPost)
			{
			byte [] post = createPostArgs(form, test, config);

			//note, the value should NOT be URL-encoded
			String a = null;
			String ac = tester.getAction();
			if (ac == null)
				ac = form.action;
			if (ac != null)
				{
				int x = ac.indexOf('?');
				if (x >= 0)
					a = ac.substring(x);
				}

			// Without a matching item the request goes to process by URL, and no ScriptItem is
			// made.
			if (action == null)
				{
				process(window, target, new URL(actionString), post);
				return null;
				}
			if (!process(window, target, action, a, post))
				return null;
			si = new ScriptItem(action, a);
			si.setPostData(SiteUtil.getPostString(post));
			}
		else
			{
			// The buffer starts with ? so that args can be appended to a URL or used as a
			// ScriptItem's arguments.
			FormBuffer buffer = new FormBuffer();
			buffer.append("?");

			String args = createArgs(buffer, form, test, config);
			if (action == null)
				{
				//append the arguments if a bogus form, and not an actual form
				int x = actionString.indexOf('?');
				if (x >= 0)
					actionString = actionString.substring(0, x);
				process(window, target, new URL(actionString + args), null);
				return null;
				}
			if (!process(window, target, action, args, null))
				return null;
			si = new ScriptItem(action, args);
			}

		// When the item already holds an equal ScriptItem, only a RefreshListener gets a result:
		// the existing duplicate, reset to untested so it is checked again. If no duplicate is
		// found, the new si is returned instead.
		if (!action.addScriptItem(si))
			{
			if (!(listener instanceof RefreshListener))
				return null;
			//an identical item already exists: reuse it, marked as untested
			ScriptItem duplicate = action.getDuplicate(si);
			if (duplicate != null)
				{
				duplicate.setMIMEType(WebItem.UNTESTED);
				return duplicate;
				}
			}

		return si;
		}

	/**
	 * Builds the URL-encoded arguments with no leading ?.
	 */
	public static String createArgs(Form form, TestProvider test, ECMAConfiguration config) throws DataSourceException
		{ return createArgs(new FormBuffer(), form, test, config); }

	public static String createArgs(FormBuffer buffer, Form form, TestProvider test, ECMAConfiguration config) throws DataSourceException
		{
		appendArgs(buffer, form, test, config);
		return buffer.getString();
		}

	/**
	 * Each input of the form, in order, appends its own encoded pairs through the test provider.
	 */
	private static void appendArgs(FormBuffer buffer, Form form, TestProvider test, ECMAConfiguration config) throws DataSourceException
		{
		for (Iterator it = form.elements.iterator(); it.hasNext(); )
			{
			Input inp = (Input)it.next();
			test.postEncoded(config, inp, buffer);
			}
		buffer.stripEndingAmpersand();
		}

	/**
	 * Unless the form is URL-encoded, each input writes a multipart part and the closing boundary
	 * ends the body. A URL-encoded form gets the same pairs as a GET query, without the ?. The
	 * buffer's bytes form the POST body.
	 */
	public static byte[] createPostArgs(Form form, TestProvider test, ECMAConfiguration config) throws DataSourceException
		{
		FormBuffer buffer = new FormBuffer();
		if (!(form.urlencoded))
			{
			for (Iterator it = form.elements.iterator(); it.hasNext(); )
				{
				Input inp = (Input)it.next();
				test.postFormData(config, inp, buffer);
				}
			buffer.appendLastBoundary();
			}
		else
			appendArgs(buffer, form, test, config);

		return buffer.getBytes();
		}

	/**
	 * Accepts every item here; when it returns false, both submission routes drop the item.
	 */
	public boolean process(BrowserContainer window, String target, StaticItem item, String args, byte[] post) throws IOException, InterruptedException
		{ return true; }

	public void process(BrowserContainer window, String target, URL url, byte[] post) throws IOException, InterruptedException
		{ }

	/**
	 * Receives newly created items and, when it is a WebSiteLoader, the depth of newly created
	 * sites.
	 */
	public void setListener(CreateListener l)
		{ listener = l; }
	}
