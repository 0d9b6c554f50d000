package webtool.wizard.css;

import com.ellelia.app.App;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExceptionUtil;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.LineProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.css.CSSData;
import webtool.css.CSSDataReader;
import webtool.css.CSSReconstructor;
import webtool.errview.MiscError;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.packet.TextUsable;
import webtool.site.SiteUtil;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.tool.DataProvider;
import webtool.tool.WebTool;
import webtool.wizard.Enforcer;
import webtool.wizard.Engine;
import webtool.wizard.GenericEnforcer;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.SingleEnforcer;
import webtool.wizard.WizardOutputFactory;

/**
 * An extension of GenericEnforcer that allows wizard rules to be compiled
 * and run against CSS data.
 *
 * @see		CSSData
 * @see		CSSDeepEnforcer
 * @see		GenericEnforcer
 */
public class CSSEnforcer extends GenericEnforcer {
	//************************************************************
	// Constants
	//************************************************************

	/**
	 * Identifier of this enforcer, equivalent to the medium types that
	 * this enforcer processes
	 */
	private static final String NL_TEXT_CSS = "text/css";

	// Resource titles
	private static final String NL_CSS = "CSS";

	// Current serialization number for our version
	private static final int VERSION = 1;

	//************************************************************
	// Constructors
	//************************************************************

	/**
	 * Basic constructor.
	 */
	public CSSEnforcer(Engine engine, RuleEnforcer enforcer) {
		super(engine, enforcer);
		// The creator is built only after the superclass is initialised, because it keeps a
		// reference to this enforcer.
		creator = new CSSCreator(this);
	}

	//************************************************************
	// Public methods
	//************************************************************

	/**
	 * Tests if this enforcer can accept the mime type for the given
	 * usable source.
	 */
	public boolean accepts(ToolUsable usable, MIMEType type) {
		// Only a type whose string form is exactly "text/css" is accepted; a null type is refused.
		// The usable is not consulted.
		if (type != null && type.toString().equals(NL_TEXT_CSS))
			return true;
		else
			return false;
	}
	/**
	 * Read the data for this object.
	 */
	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		// The version is checked before any base data is read. The order, a version byte followed
		// by the superclass data, must mirror writeExternal.
		int version = in.readByteVersion();
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);

		super.readExternal(in);
		switch (version) {
		// Version 1 stores nothing beyond the superclass data.
		case 1:
			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}

	/**
	 * Write the data for this object.
	 */
	protected void writeExternal(SerializationOutput out) throws IOException {
		// The version byte is written first so that readExternal can reject unknown versions
		// before reading anything else.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}

	/*
	 * Loops through the specified rules, passes the resource to
	 * the creator and runs the resulting enforcer on the data.
	 */
	public boolean apply(ToolUsable input, BatchContext bc) throws InterruptedException {
		// The offset is reset so that Line values from a previous input do not carry over.
		offset = 0;
		Object item = input.getSpecific();
		InputStreamConnection in = null;
		try {
			CSSDataReader reader = new CSSDataReader(App.getApp());
			CSSData css = null;

			if (item instanceof WebItem) {
				WebItem page = (WebItem)item;
				css = reader.parse(page.getReader(bc), item.toString());
			}
			else if (item instanceof File) {
				css = reader.parse((File)item);
			}
			// URLs can be handled here too
			else if (item instanceof URL) {
				URL url = (URL)item;
				URLConnectionHandle handle = SiteUtil.openConnection(url);
				// Connection problems are reported before parsing is attempted.
				WebTool.reportConnectionProblem(handle);
				in = new InputStreamConnection(handle.getInputStream());
				css = reader.parse(URLUtil.createReader(handle), url.toString());
			}
			else if (input instanceof DataProvider) {
				DataProvider provider = (DataProvider)input;
				css = reader.parse(provider.getReader(),
					provider.getIdentifier());
			}
			// An input of no recognised kind counts as passing.
			if (css == null)
				return true;
			return check(css);
		}
		catch (IOException e) {
			report(e);
			// A read or parse failure is reported with its line, if known, and marks the input as
			// failed.
			return false;
		}
		finally {
			if (in != null)
				in.close();
		}
	}

	/**
	 * Checks a filled CSS object against the stored rules.
	 */
	public boolean check(CSSData data) throws InterruptedException {
		// Test every rule
		boolean ret = true;
		// bootstrap() must run before getEnforcers(); enforcers[i] belongs to rules[i], and null
		// or disabled rules are skipped.
		bootstrap();
		SingleEnforcer[] enforcers = getEnforcers();
		for (int i = 0; i < rules.length; i++) {
			if (rules[i] != null && rules[i].isEnabled()) {
				try {
					setCurrentRule(rules[i]);
					Enforcer currentEnforcer = enforcers[i];
					// Resetting clears the state left by the previous input before this search.
					currentEnforcer.reset();
					currentEnforcer.search(data);
					currentEnforcer.doCollectors();
				}
				catch (InterruptedException ex) {
					// An interrupt stops the whole run. Any other exception is logged and the next
					// rule still runs, leaving ret unchanged.
					throw ex;
				}
				catch (Exception ex) {
					AppLogger.showMessage(WebtoolConstants.get("exception.evaluating.rule.compound",
						getCurrentRule().getFile().getName(), ex));
					AppLogger.logException(ex);

				}
			}
		}
		if (enforcer.useFileOutputs()) {
			try {
				ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				CSSReconstructor reconstructor = new CSSReconstructor(new java.io.PrintStream(out), 4);

				reconstructor.reconstruct(data);

				out.close();
				String text = out.toString();

				WebItemReference ref = enforcer.currPage();
				TextUsable textUsable = new SourceProvidingTextUsable(ref, text, MIMEType.TEXT_CSS);
				// The transformed identifier is set only when a current page exists.
				if (ref != null)
					textUsable.setIdentifier(WebtoolConstants.get("transformed.compound", getName(), ref.getName()));

				// The result of the file outputs replaces ret.
				ret = enforcer.doFileOutputs(textUsable, ret);
			}
			catch (IOException io) {
				report(io);
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Method to get the name for this enforcer.
	 */
	public String getName() {
		return NL_CSS;
	}

	/**
	 * Reports the given IOException to the enforcer, so that the
	 * rule or transformer in which the exception occurred can be called
	 * to account for the error.
	 */
	void report(IOException e) {
		// An exception without line information is reported at line 0.
		int line = 0;
		if (e instanceof LineProvider)
			line = ((LineProvider)e).getLine();
		String msg = ExceptionUtil.getRootMessage(e);
		report(new MiscError(enforcer.currPage(), line, msg, null, null));
	}

	/*
	 * Creates a wizard output that can be used to reconstruct CSS
	 * files.
	 */
	public static WizardOutputFactory getWizardOutputFactory() {
		return new CSSOutputFactory();
	}

	/**
	 * Indicates the MIMEType associated with this enforcer
	 */
	public MIMEType getDefaultType()
	{
		MIMEManager mimeman = WebtoolApp.getWebtoolApp().getMIME();
		return mimeman.getType (NL_TEXT_CSS);
	}
}
