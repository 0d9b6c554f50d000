/*
 * Batch tool that runs test suites. It accepts a Test that can run standalone or, when the SOAP
 * plug-in feature is present, a URL or file usable from which doApply builds a suite through
 * TestSoapInterface before running it. prepare picks the target from the console selection and
 * falls back to a wizard; runTestSuite calls TestExecutor.run and turns a false result or an
 * IOException into InterruptedException. beginBatch releases the top batch context's lock after
 * the superclass sets it up, and readExternal and writeExternal share a version number.
 */
package webtool.test;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.reporting.AttributeHandler;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.PrepareContext;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;
import webtool.test.wizard.CreateFromWsdlOptions;
import webtool.tool.WebTool;

public class RunTests extends WebTool {

	private static final String STR_RUN_TESTS                    = WebtoolConstants.get("run.tests");
	private static final String STR_SEE_BROWSER_DETAILS          = WebtoolConstants.get("see.browser.for.details");

	private static final String NL_RUN_TESTS                     = "RunTests";
	private static final String NL_REPORT_TYPE                   = "report_type";
	private static final String NL_TEST_SUITE                    = "TestSuite";
	private static final String NL_WEBTOOL_SOAP_SOAPPLUGIN       = "webtool.soap.SOAPPlugIn";

	public static final String  DEFAULT_ICON                     = NL_RUN_TESTS;

	/**
	 * Looked up once at construction; doApply retries the lookup when it is still null.
	 */
	private TestSoapInterface soapInterface = AppFeatureProvider.getAppFeature(
		TestSoapInterface.class
	);

	/**
	 * Written by writeExternal; readExternal accepts versions 1 through 3.
	 */
	private static final int VERSION = 3;

	/**
	 * Constructor for RunTests.
	 */
	public RunTests() {
		this(STR_RUN_TESTS);
	}
	
	/**
	 * Constructor for RunTests.
	 * 
	 * @param name
	 */
	public RunTests(String name) {
		super(name, DEFAULT_ICON);
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.BatchUsable#accepts(com.ellelia.tool.BatchUsable)
	 */
	public boolean accepts(BatchUsable usable) {
		// ToolUsables go through canAccept and then the superclass check; anything else is
		// accepted.
		if (usable instanceof ToolUsable)
			return accepts((ToolUsable) usable);
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.Tool#accepts(com.ellelia.tool.ToolUsable)
	 */
	public boolean accepts(ToolUsable usable) {

		if (! canAccept(usable)) return false;

		return super.accepts(usable);
	}

	/**
	 * Never logs automatically.
	 */
	public boolean autoLog() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ellelia.tool.BatchUsable#beginBatch(com.ellelia.tool.BatchUsable, boolean, int, com.ellelia.api.Context, com.ellelia.reporting.Test, com.ellelia.tool.BatchContext)
	 */
	public BatchContext beginBatch(
			BatchUsable         batch,
			boolean             isRecursive,
			int                 setupFlags,
			Context             context,
			com.ellelia.reporting.Test test,
			BatchContext        parent)
				throws InterruptedException {
		BatchContext result = super.beginBatch(
			batch, isRecursive, setupFlags, context, test, parent);
		
		// release the lock held by the top batch context
		result.getTopBatchContext().unlock();		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.ellelia.tool.Tool#accepts(com.ellelia.tool.ToolUsable)
	 */
	public static boolean canAccept(ToolUsable usable) {

		// Static so callers can test a usable without an instance. A null usable fails both
		// instanceof checks and the null guard, so it returns false; URL and file usables count
		// only when the SOAP plug-in feature is found.
		if (usable instanceof Test) {
			return ((Test)usable).canRunStandalone();
		}
		else
		if (
			AppFeatureProvider.getAppFeature(NL_WEBTOOL_SOAP_SOAPPLUGIN) != null
			&&
			(
				usable instanceof com.ellelia.tool.URLUsable
				||
				usable != null && usable.getSpecific() instanceof File
			)
		) return true;

		return false;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.Tool#doApply(com.ellelia.tool.ToolUsable, com.ellelia.tool.BatchContext, com.ellelia.api.Context)
	 */
	public boolean doApply(
			ToolUsable   usable,
			BatchContext batchContext,
			Context      context)
		throws InterruptedException {

		// Usables matching neither branch fall through to return true without running anything.
		if (usable instanceof Test) {
			runTestSuite((Test)usable);
			return true;
		}
		else
		if (
			usable instanceof com.ellelia.tool.URLUsable
			||
			usable != null && usable.getSpecific() instanceof File
		) {
			String uri = null;
			if (usable instanceof com.ellelia.tool.URLUsable)
				uri = ((com.ellelia.tool.URLUsable)usable).getURL().toString();
			else
			if (
				usable != null && usable.getSpecific() instanceof File
			)
				uri = FileUtil.toURLString((File)usable.getSpecific());

			try {
				if (soapInterface == null) {
					soapInterface = AppFeatureProvider.getAppFeature(
						TestSoapInterface.class
					);

					if (soapInterface == null) {
						AppLogger.firewall("Could not find TestSoapInterface");
						return false;
					}
				}

				// If an open test tree panel refuses to close, the apply is aborted with
				// InterruptedException.
				TestTreePanel existing = TestOpenUtil.getOpenTestTreePanel();
				// only one open test at a time.
				if (existing != null && ! existing.close()) throw new InterruptedException();

				CreateFromWsdlOptions options = new CreateFromWsdlOptions(uri, false);
				TestSuite suite = soapInterface.createSuite(options);
				// The generated suite is shown before it runs.
				suite.show();
				runTestSuite(suite);
				return true;
			}
			catch (IOException ioe) {
				// A SAX parse error wrapped in the IOException opens the URI in the browser when
				// one exists, shows a message and returns false without logging; other
				// IOExceptions show a message and are logged.
				if (ioe instanceof com.ellelia.util.WrappedIOException) {
					Throwable wrapped = ((com.ellelia.util.WrappedIOException)ioe).getCause();
					if (wrapped instanceof org.xml.sax.SAXParseException) {

						com.ellelia.help.WebBrowser  browser = WebtoolApp.getBrowser();
						if (browser != null) {
							browser.show(uri);
							AppLogger.showMessage(
								WebtoolConstants.get("unable.to.open.compound6", uri) + "\n"+"  " + STR_SEE_BROWSER_DETAILS,
								0
							);
						}
						return false;
					}
				}
				AppLogger.showMessage(
					WebtoolConstants.get("unable.to.open2.compound", uri),
					0
				);
				AppLogger.logException(ioe);
				return false;
			}
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.BatchUsable#isSilent()
	 */
	public boolean isSilent() {
		return true;
	}

	/**
	 * Both a false result from TestExecutor.run and an IOException become InterruptedException;
	 * for the IOException the message is shown first.
	 */
	private void runTestSuite(Test test) throws InterruptedException {
		try {
			if (
				! TestExecutor.run(
					test,
					test.findTestTreePanel(),
					TestExecutor.NO_REGRESSION,
					null,
					false
				)
			) throw new InterruptedException();
		}
		catch (IOException ioe) {
			AppLogger.showMessage(
				WebtoolConstants.get("error.running.test.compound", Util.getMessage(ioe)),
				0
			);
			throw new InterruptedException();
		}
	}
	
	public boolean prepare(PrepareContext context) throws InterruptedException {
		final WebtoolConsole console = (WebtoolConsole)App.getAppConsole();
		if (null != console) {
			try {
				// invokeAndWait throws an Error when called on the event dispatch thread, so
				// prepare must run off it; the Tests tab is visible before the selection is read.
				SwingUtilities.invokeAndWait(
					new Runnable() {
						public void run() {
							console.showTab(TabsInterface.STR_TESTS);
						}
					}
				);
			}
			catch (InvocationTargetException e) {
				AppLogger.logException(e);
			}
			
			Usable selected = console.getSelectedUsable();
			// After a rejected selection, pending console changes are applied and the check
			// repeated; only then is the user asked for a target, and a non-Usable answer ends
			// prepare with false.
			if (!BatchExecutor.toolAccepts(this, selected)) {					
				WebtoolConsole.applyChanges();
				if (!BatchExecutor.toolAccepts(this, selected)) {
					// ask for a target instead
					Object target = TestWizard.getTarget(this);
					if (!(target instanceof Usable)) return false;
					selected = (Usable)target;
				}
			}
			context.setItem(selected);
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.Tool#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Equal only to another RunTests for which toolEquals holds.
		if (obj instanceof RunTests && toolEquals(obj)) return true;

		return false;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.Tool#hashCode()
	 */
	public int hashCode() {
		return getName().hashCode();
	}

	/**
	 * Reads this tool's data from the given input.
	 *
	 * @param in is an <code>SerializationInput</code>, the stream from which to
	 *            read the data into this object.
	 * @exception IOException
	 * @exception ClassNotFoundException
	 */
	protected void readExternal (SerializationInput in)
			throws IOException, ClassNotFoundException {
		// The version is checked before super.readExternal, so unsupported data is rejected before
		// any base data is read.
		int version = in.readIntVersion();
		if (version > VERSION || version < 1)
			throw new UnsupportedVersion(version);
		
		super.readExternal(in);
		
		switch (version) {

		case 3:
			break;

		// older versions stored flags that are now skipped
		case 2 :
			// Version 2 carries two booleans and version 1 one; the fall-through reads the right
			// count and discards them, while version 3 has none.
			in.readBoolean("");
			// FALL THROUGH!!!
		case 1 :
			in.readBoolean("");
			break;

		default:
			throw new UnsupportedVersion(version);
		}
	}

	/**
	 * Writes this tool's data to the given output.
	 *
	 * @param out an <code>SerializationOutput</code> containing the stream to
	 *            receive this object's data.
	 * @exception IOException
	 */
	protected void writeExternal(SerializationOutput out) throws IOException {
		// Always writes the current version, so the old flags are never written again.
		out.writeIntVersion(VERSION);
		super.writeExternal(out);
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.Tool#hasErrorOutput()
	 */
	public int hasErrorOutput() {
		return 0;
	}
	
	
	public boolean hasNonErrorOutput() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.BatchUsable#setAttributes(com.ellelia.reporting.AttributeHandler)
	 */
	public void setAttributes(AttributeHandler handler) {
		super.setAttributes(handler);
		// Marks reports from this tool with the test-suite report type.
		handler.setAttribute(NL_REPORT_TYPE, NL_TEST_SUITE);
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.Tool#isProjectExecutionTool()
	 */
	public boolean isProjectExecutionTool() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.Tool#isSingleton()
	 */
	public boolean isSingleton() {
		return true;
	}

}
