/*
 * Runs a user-supplied scripted method on each ToolUsable given to the tool, turns its return
 * value into a success flag, and passes that value on to downstream tools. beginBatch creates a
 * MethodToolContext, chooses an error output and runs the script's optional beginBatch method.
 * applyTool then unwraps each usable, invokes the method, wraps the return value as a ToolUsable
 * and feeds it to the outputs. endBatch folds in the context's finish result. Optional script
 * methods such as accepts, isSilent, finalSuccess and addWritableDataSources let the script steer
 * the tool's hooks, with defaults when they are missing. The method, returnValueMeansSuccess and
 * _useDataSource form the state that is serialized in the version 4 layout.
 */
package webtool.scripting;

import com.ellelia.api.Context;
import com.ellelia.api.Text;
import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.data.DataSource;
import com.ellelia.data.VirtualDataSourceColumnFilter;
import com.ellelia.data.VirtualDataSourceCreator;
import com.ellelia.data.VirtualDataSourceOwner;
import com.ellelia.file.WriteContext;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.ToolControl;
import com.ellelia.reporting.Test;
import com.ellelia.scripting.EmptyUserCodeArguments;
import com.ellelia.scripting.ExpectedArgs;
import com.ellelia.scripting.ExpectedArgsOverrideProvider;
import com.ellelia.scripting.ScriptedUserCode;
import com.ellelia.scripting.ScriptingUtil;
import com.ellelia.scripting.SingleObjectUserCodeArguments;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserMethod;
import com.ellelia.scripting.UserMethodIdentifier;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.NamedOutputProvider;
import com.ellelia.tool.ObjectOutputReceiver;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderTool;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.MenuElement;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorOutputManager;
import webtool.errview.ErrorProducer;
import webtool.errview.MiscError;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.test.ToolTest;
import webtool.tool.InputUsable;
import webtool.tool.WebtoolUtil;

/**
 * Tool which applies a user method to any ToolUsable.
 */
public class MethodTool extends OutputProviderTool implements NamedOutputProvider, VirtualDataSourceCreator, ObjectOutputReceiver,
		ErrorProducer {
	/**
	 * Localized strings: STR_RETURN_VALUE is the output provider name and STR_REPORT_CATEGORY is
	 * the report type this tool returns.
	 */
	private static final String STR_RETURN_VALUE = WebtoolConstants.get("return.value");
	private static final String STR_REPORT_CATEGORY = WebtoolConstants.get("report.category.misc");

	/**
	 * Script method names are looked up with UserCode.getMethodIdentifier; NL_METHOD also serves
	 * as DEFAULT_ICON.
	 */
	private static final String NL_METHOD = "Method";
	private static final String NL_ACCEPTS = "accepts";
	private static final String NL_BEGIN_BATCH = "beginBatch";
	private static final String NL_ADD_DATA_SOURCES = "addDataSources";

	/**
	 * Script method returning the column names of the virtual data source,
	 * either as a single String or as a collection of Strings.
	 */
	private static final String NL_ADD_WRITABLE_DATA_SOURCES = "addWritableDataSources";

	/**
	 * Script method called with the BatchUsable which has this tool in it. It
	 * should return a boolean.
	 */
	private static final String NL_WRAP_BATCH_USABLE = "wrapBatchUsable";

	/**
	 * Script method returning true if this tool is silent. Called with no
	 * arguments and returns boolean.
	 */
	private static final String NL_IS_SILENT = "isSilent";

	/**
	 * Script method called with the would be success status of the tool. It
	 * returns the final success status.
	 */
	private static final String NL_FINAL_SUCCESS = "finalSuccess";

	/**
	 * Script method returning true if this tool should be a transformation.
	 * Called with no arguments and returns a boolean.
	 */
	private static final String NL_IS_TRANSFORMATION = "isTransformation";
	/**
	 * Default tool name, used by the no-argument constructor.
	 */
	private static final String NL_METHOD_TOOL = "Extension Tool";
	public static final String DEFAULT_ICON = NL_METHOD;
	private static final String NL_LANGUAGE = "language";
	private static final String NL_METHOD_ATTRIBUTE = "method";
	/**
	 * Identifier reported by the anonymous TextUsable that getToolUsable builds for plain return
	 * values.
	 */
	private static final String NL_GET_IDENTIFIER_OUTPUT = "Extension Tool Output";
	private static final String NL_TEXT_PLAIN = "text/plain";
	private static final String NL_TXT = "txt";

	/**
	 * Names of script methods which are 'special' to this tool.
	 */
	private static final List<String> SPECIAL_METHODS = Arrays.asList(NL_ACCEPTS, NL_WRAP_BATCH_USABLE, NL_IS_SILENT, NL_FINAL_SUCCESS,
			NL_IS_TRANSFORMATION, NL_BEGIN_BATCH, NL_ADD_DATA_SOURCES, NL_ADD_WRITABLE_DATA_SOURCES);

	/**
	 * The scripted method this tool runs. The constructors and setUserMethod make this tool its
	 * parent branch, and readExternal rebuilds it with UserMethod.readFrom, passing this tool in.
	 */
	private UserMethod method;

	/**
	 * True if the value returned by this script should be treated as a boolean
	 * success status.
	 */
	private boolean returnValueMeansSuccess;
	/**
	 * Format version written by writeExternal; readExternal accepts versions 1 through 4.
	 */
	private static final int VERSION = 4;

	/**
	 * When true, addDataSources and directlyUsesDataSource work with the data source named by
	 * getDataSourceName instead of the data sources declared by the script.
	 */
	private boolean _useDataSource;

	/**
	 * Shared text/plain type with the txt extension. getToolUsable uses it as the fallback and
	 * swaps any other text/plain instance for this one.
	 */
	private static final MIMEType textUsableMIMEType = new MIMEType(NL_TEXT_PLAIN, new String[] { NL_TXT }, true, true, true);

	/**
	 * Creates a MethodTool with a new default UserMethod.
	 */
	public MethodTool() {
		this(NL_METHOD_TOOL, new UserMethod());
	}

	/**
	 * Creates a new MethodTool with the given name and method
	 */
	public MethodTool(String name, UserMethod method) {
		this(name, method, false);
	}

	/**
	 * Creates a new MethodTool with the given name and method
	 */
	public MethodTool(String name, UserMethod method, boolean returnValueMeansSuccess) {
		super(name, DEFAULT_ICON);
		this.method = method;
		this.returnValueMeansSuccess = returnValueMeansSuccess;
		// A null method throws a NullPointerException here, before the tool is usable.
		method.setParentBranch(this);
	}

	@Override
	public boolean equals(Object obj) {
		// The classes must match exactly, so a subclass instance never equals a plain MethodTool,
		// even when it holds the same method.
		if (obj == null || !obj.getClass().equals(getClass())) {
			return false;
		}
		MethodTool other = (MethodTool) obj;
		// Both the method and the flag must match, and so must the inherited state checked by
		// super.equals.
		if (this.method.equals(other.method) &&
				this.returnValueMeansSuccess == other.returnValueMeansSuccess &&
				super.equals(obj)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Only the method is hashed. Equal tools have equal methods, so this stays consistent with
		// equals.
		return method.hashCode();
	}

	/**
	 * Assigns the given method, the old method is lost
	 */
	public void setUserMethod(UserMethod method) {
		this.method = method;
		method.setParentBranch(this);
	}

	/**
	 * Returns this MethodTool's method
	 */
	public UserMethod getUserMethod() {
		return this.method;
	}

	@Override
	public boolean isSuccessIndicator() {
		return returnValueMeansSuccess;
	}

	@Override
	public boolean shouldCreateRegressionControl() {
		// A regression control is created only while the inherited enabled flag is set.
		return enabled;
	}

	/**
	 * If true the return value of this UserMethod is looked at to determine
	 * success.
	 */
	public boolean returnValueMeansSuccess() {
		return returnValueMeansSuccess;
	}

	/**
	 * If true the return value of this UserMethod is looked at to determine
	 * success.
	 */
	public void setReturnValueMeansSuccess(boolean aBool) {
		returnValueMeansSuccess = aBool;
	}

	@Override
	public ToolControl getNewControl() {
		return new MethodToolControl(this);
	}

	@Override
	public boolean isReady() {
		if ((method != null) && method.isReady()) {
			return true;
		}

		return false;
	}

	@Override
	public ResultWindow getResultWindow() {
		Console console = App.getAppConsole();

		if (console != null) {
			// The console's result window is preferred; ResultWindowManager is used only when
			// there is no app console.
			return console.getResultWindow(this, false);
		}

		ResultWindowManager rwm = AppFeatureProvider.getAppFeature(
				ResultWindowManager.class);

		return rwm.getWindow(this, false);
	}

	@Override
	protected final BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags, Context context,
			Test test, BatchContext parent) throws InterruptedException {

		// This method is final so every batch context is a MethodToolContext, which beginBatch,
		// applyTool and endBatch all cast to.
		return new MethodToolContext(this, context, isRecursive, test, parent);
	}

	@Override
	public BatchContext beginBatch(BatchUsable batch, boolean isRecursive, int setupFlags, Context context, Test test,
			BatchContext parent) throws InterruptedException {

		// super.beginBatch returns the context built by createBatchContext, which makes this cast
		// hold.
		MethodToolContext methodToolContext = (MethodToolContext) super.beginBatch(batch, isRecursive, setupFlags, context,
				test, parent);

		ErrorOutput output = null;
		// If bit 0x10 of setupFlags is set and the parent is an ErrorOutputManager, its output is
		// used. Otherwise a parent that is itself an ErrorOutput is used, and failing both, null
		// is passed on.
		if (((setupFlags & 0x10) != 0) && parent instanceof ErrorOutputManager) {
			output = ((ErrorOutputManager) parent).getOutput();
		} else if (parent instanceof ErrorOutput) {
			output = (ErrorOutput) parent;
		}

		WebtoolUtil.initBatch(this, methodToolContext, batch, setupFlags, context, output);

		try {
			UserCode code = method.getUserCode();
			// beginBatch is an optional script method; when it is absent nothing runs. When
			// present, it gets the context as both its input and its context.
			UserMethodIdentifier mid = code.getMethodIdentifier(NL_BEGIN_BATCH);

			if (mid != null) {
				ScriptingUtil.evalMethod(mid, methodToolContext, methodToolContext, method);
			}
		} catch (UserMethodException e) {
			// A script failure is reported as fatal on the context, yet the context is still
			// returned to the caller.
			methodToolContext.reportFatalError(e);
		}
		return methodToolContext;
	}

	@Override
	public boolean endBatch(BatchContext b, Context context, boolean toolResult) throws InterruptedException {
		MethodToolContext mtc = (MethodToolContext) b;
		// The context's finish result is ANDed in, so a false from finish fails the batch even
		// when toolResult was true.
		toolResult &= mtc.finish();
		return super.endBatch(b, context, toolResult);
	}

	/**
	 * Peels wrappers off the argument. An InputUsable yields its inner usable, and a TextUsable
	 * there yields its text. A BatchWrapper or ToolUsable then yields getSpecific. For example, an
	 * InputUsable holding a TextUsable becomes a String, which the later checks leave alone.
	 */
	private Object getToolUsableObject(ToolUsable toolUsable) {
		Object arg = toolUsable;
		if (toolUsable instanceof InputUsable) {
			InputUsable inputUsable = (InputUsable)toolUsable;
			arg = inputUsable.getToolUsable();
			if (arg instanceof TextUsable) {
				arg = ((TextUsable)arg).getText();
			}
		}
		if (arg instanceof BatchWrapper) {
			arg = ((BatchWrapper) arg).getSpecific();
		}
		if (arg instanceof ToolUsable) {
			arg = ((ToolUsable) arg).getSpecific();
		}
		return arg;
	}

	protected Object applyTool(ToolUsable toolUsable, BatchContext batchContext, Context context) throws InterruptedException {
		MethodToolContext bc = (MethodToolContext) batchContext;
		boolean success = true;

		try {
			// The method is invoked with the object wrapped by the tool usable
			Object arg = getToolUsableObject(toolUsable);
			Object ret;
			
			// A method that takes no arguments gets empty arguments, so arg is computed but not
			// passed.
			if (method.getArgumentCount() == 0) {
				Logger.getLogger().debug("Invoking with no arguments");
				ret = method.invoke(new EmptyUserCodeArguments(), getExpectedArgs(), bc);
			} else {
				Logger.getLogger().debug("Invoking with " + method.getArgumentCount() + " arguments");
				Logger.getLogger().debug(arg);
				ret = method.invoke(new SingleObjectUserCodeArguments(arg), getExpectedArgs(), bc);
			}

			Logger.getLogger().debug("invoked and returned:");
			Logger.getLogger().debug(ret);

			// In return-value mode, success comes from isSuccess on the return value, and a false
			// also reports a MiscError naming this tool.
			if (returnValueMeansSuccess) {
				success = isSuccess(ret);
				Logger.getLogger().debug("script success status: " + success);
				if (!success) {
					bc.report(MiscError.create(toolUsable, 0, WebtoolConstants.get("method.returned.false.compound", getName()), //$NON-NLS-1$
							null, null));
				}
			}

			// The return value is always wrapped (null becomes empty text), so the outputs always
			// receive a usable.
			ToolUsable usable = getToolUsable(ret);

			// Outside return-value mode, a non-null result is stored as the top batch context's
			// local "TransformedXML".
			if (!returnValueMeansSuccess && (ret != null)) {
				bc.getTopBatchContext().putLocal("TransformedXML", ret); //$NON-NLS-1$
			}

			// Outputs from the batch context's provider run before the tool's own outputs, and
			// success is threaded through both calls in that order.
			OutputProvider batchContextOutputProvider = getBatchContextOutputProvider(bc);
			if (batchContextOutputProvider != null) {
				success = invokeOutputs(batchContextOutputProvider, usable, toolUsable, bc, context, success);
			}

			success = invokeOutputs(getOutputProvider(), usable, toolUsable, bc, context, success);
		} catch (UserMethodException e) {
			// An InterruptedException, whether it is the cause itself or wrapped in an
			// InvocationTargetException, is rethrown so interruption propagates. Any other cause
			// is reported as a MethodToolExceptionError, and the UserMethodException itself is
			// reported when there is no cause.
			Throwable t = e.getCause();
			Logger.getLogger().debug("Exception thrown when executing script", e); //$NON-NLS-1$
			if (t instanceof InterruptedException) {
				throw (InterruptedException) t;
			}
			if (t instanceof InvocationTargetException) {
				Throwable te = ((InvocationTargetException) t).getTargetException();
				if (te instanceof InterruptedException) {
					throw (InterruptedException) te;
				}
			}
			if (t != null) {
				MethodToolExceptionError error = new MethodToolExceptionError(t);
				bc.report(error, true);
			} else {
				MethodToolExceptionError error = new MethodToolExceptionError(e);
				bc.report(error, true);
			}

			success = false;
		}

		// The script's finalSuccess method gets the last word; without it the computed success
		// stands.
		return finalSuccess(success) ? App.TRUE : App.FALSE;
	}

	/**
	 * Runs each Tool output; other output objects are skipped. An output that accepts the usable
	 * and is ready runs through ToolUtil.isSuccess with its own batch context taken from bc. Its
	 * result replaces the running value only in return-value mode and only for a success
	 * indicator, so the last such output wins. An output that rejects the usable or isn't ready
	 * reports an error and forces false. Example: true in, an indicator output returns false, then
	 * a non-indicator output runs: the result is false.
	 */
	private boolean invokeOutputs(OutputProvider op, ToolUsable usable, ToolUsable toolUsable, MethodToolContext bc, Context context, boolean success) throws InterruptedException {
		boolean ret = success;
		
		for (Iterator<?> iterator = op.getOutputs(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof Tool) {
				Tool tool = (Tool) obj;
				if (tool.accepts(usable) && tool.isReady()) {
					boolean outputSuccess = ToolUtil.isSuccess(tool, usable, bc.get(tool), context);
					if (returnValueMeansSuccess && tool.isSuccessIndicator()) {
						ret = outputSuccess;
					}
				} else {
					bc.report(
							MiscError.create(toolUsable, 0, WebtoolConstants.get("tool.did.not.compound", tool.getName(), //$NON-NLS-1$
									getName()), null, null), true);

					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * Wraps the value returned by the method in a ToolUsable which is passed
	 * to the outputs of this tool.
	 */
	private ToolUsable getToolUsable(Object ret) {
		// A ToolUsable passes through unchanged. A Text becomes a TextUsable typed through
		// MIMEManager when that feature exists. Anything else becomes its toString text (null
		// gives ""), with NL_GET_IDENTIFIER_OUTPUT as its identifier.
		ToolUsable usable = null;

		if (ret instanceof ToolUsable) {
			usable = (ToolUsable) ret;
		} else if (ret instanceof Text) {
			Text text = (Text) ret;
			MIMEManager manager = AppFeatureProvider.getAppFeature(MIMEManager.class);
			if (manager == null) {
				usable = new TextUsable(text.getBody(), textUsableMIMEType);
			} else {
				usable = new TextUsable(text.getBody(), manager.getType(text.getType()));
			}
		} else {
			String body = ret == null ? "" : ret.toString(); //$NON-NLS-1$
			usable = new TextUsable(body, textUsableMIMEType) {
				@Override
				public String toString() {
					return getText();
				}

				@Override
				public String getIdentifier() {
					return NL_GET_IDENTIFIER_OUTPUT;
				}
			};
		}
		// Any text/plain type other than the shared instance is replaced by it, so all plain
		// results carry the same MIMEType object.
		if (usable instanceof TextUsable) {
			TextUsable textUsable = (TextUsable)usable;
			MIMEType textUsableType = textUsable.getType();
			if (NL_TEXT_PLAIN.equals(textUsableType.getName()) && textUsableType != textUsableMIMEType) {
				textUsable.setType(textUsableMIMEType);
			}
		}
		return usable;
	}

	/**
	 * A convenience method that calls isTrue on the script itself to determine
	 * if the param argument represents a success...
	 */
	@Override
	public boolean isSuccess(Object obj) {
		// A Boolean goes to the superclass check and anything else to the script's isTrue. On a
		// script error the exception is logged and shown, and false is returned.
		boolean success = false;
		if (obj instanceof Boolean) {
			success = super.isSuccess(obj);
		} else {
			try {
				success = method.isTrue(obj);
			} catch (UserMethodException e) {
				Logger.getLogger().warnTrace(e);
				e.showMessage();
			}
		}
		return success;
	}

	@Override
	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		// Versions outside 1 to 4 are rejected before any field is read.
		byte version = in.readByteVersion();
		if (version < 1 || version > 4) {
			throw new UnsupportedVersion(version);
		}

		super.readExternal(in);

		switch (version) {
		case 1:
			break;
		// Version 4 reads useDataSource and then falls through into the 3 and 2 case to read
		// returnValueMeansSuccess, matching writeExternal's order. Version 1 reads neither flag,
		// so both keep their current values.
		case 4:
			this._useDataSource = in.readBoolean("useDataSource"); //$NON-NLS-1$
		case 3:
		case 2:
			returnValueMeansSuccess = in.readBoolean("returnValueMeansSuccess"); //$NON-NLS-1$
			break;
		default:
			throw new UnsupportedVersion(version);
		}

		// The method is read after the flags and is handed this tool as its owner.
		method = UserMethod.readFrom(in, this);
		DeserializationUtil.createdObject(in, this);

		// Files older than version 3 get the default icon.
		if (version < 3) {
			setIconName(DEFAULT_ICON);
		}
	}

	@Override
	protected void writeExternal(SerializationOutput out) throws IOException {
		// The write order must mirror readExternal's version 4 path: version byte, superclass
		// data, useDataSource, returnValueMeansSuccess, then the method.
		out.writeByteVersion(VERSION);

		super.writeExternal(out);
		out.writeBoolean(_useDataSource, "useDataSource"); //$NON-NLS-1$
		out.writeBoolean(returnValueMeansSuccess, "returnValueMeansSuccess"); //$NON-NLS-1$
		method.writeOn(out);
	}

	/**
	 * Returns true if the underlying UserMethod has no arguments.
	 */
	public boolean ignoreArguments() {
		// A null method counts as having arguments, so false is returned.
		if (this.method != null) {
			if (this.method.getArgumentCount() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Evaluates the given input using the given UserCode method. If the method
	 * does not exist or cannot be invoked then this method returns false.
	 */
	protected boolean evalIsTrue(Object input, String name) {
		return evalIsTrue(input, name, false);
	}

	/**
	 * Evaluates the given input using the given UserCode method. If the method
	 * does not exist or cannot be invoked then this method returns
	 * <code>defaultResult</code>.
	 */
	protected boolean evalIsTrue(Object input, String name, boolean defaultResult) {
		// defaultResult is returned when there is no code, when the named script method is absent,
		// or when the script throws. Otherwise the method runs with the input and the app context,
		// and code.isTrue interprets the result.
		UserCode code = method.getUserCode();
		boolean result = defaultResult;
		if (code != null) {
			UserMethodIdentifier mid = code.getMethodIdentifier(name);
			if (mid != null) {
				try {
					result = code.isTrue(ScriptingUtil.evalMethod(mid, input, App.getAppContext(), method));
				} catch (UserMethodException e) {
					Logger.getLogger().warnTrace(e);
					e.showMessage();
				}
			}
		}
		return result;
	}

	@Override
	public boolean accepts(BatchUsable usable) {
		// A script accepts method overrides the superclass check; this overload and the next
		// behave the same way.
		if (method.getUserCode().getMethodIdentifier(NL_ACCEPTS) != null) {
			return evalIsTrue(usable, NL_ACCEPTS);
		}
		return super.accepts(usable);
	}

	@Override
	public boolean accepts(ToolUsable usable) {
		if (method.getUserCode().getMethodIdentifier(NL_ACCEPTS) != null) {
			return evalIsTrue(usable, NL_ACCEPTS);
		}
		return super.accepts(usable);
	}

	@Override
	public boolean wrapBatchUsable(BatchUsable group) {
		// Returns false when the script has no wrapBatchUsable method.
		return evalIsTrue(group, NL_WRAP_BATCH_USABLE);
	}

	public boolean finalSuccess(boolean result) {
		// The default is the incoming result, so without the script method finalSuccess(true)
		// returns true and finalSuccess(false) returns false.
		return evalIsTrue(new Boolean(result), NL_FINAL_SUCCESS, result);
	}

	public boolean isSilent() {
		// isSilent and isTransformation call their script methods with a null input and return
		// false when the method is absent.
		return evalIsTrue(null, NL_IS_SILENT);
	}

	public boolean isTransformation() {
		return evalIsTrue(null, NL_IS_TRANSFORMATION);
	}

	public static boolean isSpecial(UserMethodIdentifier id) {
		// Matches on the method name alone.
		return SPECIAL_METHODS.contains(id.getMethodName());
	}

	public int hasErrorOutput() {
		return 1;
	}

	@Override
	public boolean hasNonErrorOutput() {
		return false;
	}

	@Override
	public String getOutputProviderName() {
		return STR_RETURN_VALUE;
	}

	@Override
	public void addDataSources(TopBatchContext context) {
		// Without _useDataSource, WebtoolUtil registers the script's data sources and the returned
		// name becomes this tool's data source name. With it, the named data source is added if it
		// exists. The superclass runs afterward in both cases.
		if (!this._useDataSource) {
			String dsName = WebtoolUtil.addDataSourcesScripted(context, this, method);
			this.setDataSourceName(dsName);
		} else {
			DataSource ds = this.getDataSource(this.getDataSourceName());
			if (ds != null) {
				context.addDataSource(ds);
			}
		}
		super.addDataSources(context);
	}

	@Override
	public boolean directlyUsesDataSource(String name) {
		if (this._useDataSource) {
			// With _useDataSource only the configured name counts; otherwise ScriptingUtil checks
			// the script itself.
			return StringUtil.equals(name, this.getDataSourceName());
		} else {
			return ScriptingUtil.isUsingDataSourcesDirectly(this.method, name);
		}
	}

	@Override
	public boolean isUsingDataSource() {
		return this._useDataSource;
	}

	private Branch getTopTest() {
		return BranchUtil.getBranch(this, ToolTest.class);
	}

	public void updateOwner() {
		if (isActive()) {
			// Acts only when the script reports columns. It finds the nearest
			// VirtualDataSourceOwner and passes the index of the enclosing ToolTest branch.
			VirtualDataSourceOwner owner = (VirtualDataSourceOwner) BranchUtil.getBranch(this, VirtualDataSourceOwner.class);
			if (owner != null) {
				owner.updateVirtualDataSource(this, owner.getIndex(getTopTest()));
			} else {
				Logger.getLogger().warn("");
			}
		}
	}

	@Override
	public boolean isActive() {
		// Active means addWritableDataSources yields at least one name. The script is run again on
		// every call.
		if (getColumnNames(null).size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Vector<String> getColumnNames(VirtualDataSourceColumnFilter filter) {
		// The filter is ignored. A String return gives one name. A Collection gives its String
		// elements, and any other elements are dropped. Any other return, including null, shows a
		// message. A missing script method or a script failure leaves the vector empty.
		Vector<String> vec = new Vector<String>();

		try {
			UserCode code = method.getUserCode();
			UserMethodIdentifier mid = code.getMethodIdentifier(NL_ADD_WRITABLE_DATA_SOURCES);

			if (mid != null) {
				Object ret = ScriptingUtil.evalMethod(mid, null, null, method);

				if (ret instanceof String) {
					vec.add((String) ret);
				} else if (ret instanceof Collection) {
					for (Iterator<?> it = (((Collection<?>) ret)).iterator(); it.hasNext();) {
						Object obj = it.next();
						if (obj instanceof String) {
							vec.add((String) obj);
						}
					}
				} else {
					AppLogger.showMessage(
							WebtoolConstants.get("return.object.of.compound", NL_ADD_WRITABLE_DATA_SOURCES)); //$NON-NLS-1$
				}
			}
		} catch (UserMethodException e) {
			AppLogger.showMessage(
					WebtoolConstants.get("could.not.execute.compound", NL_ADD_WRITABLE_DATA_SOURCES) + "\n" + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return vec;
	}

	@Override
	public Vector<String> getColumnNamesExcludingDataSource(VirtualDataSourceColumnFilter filter) {
		return null;
	}

	@Override
	public void refresh() {

	}

	@Override
	public String getReportType() {
		return STR_REPORT_CATEGORY;
	}

	public void writeConfigurationAttributes(Writer out, WriteContext wc) throws IOException {
		// Writes the script language name and the method name followed by "()" as XML attributes.
		out.write(XMLUtil.getAttribute(NL_LANGUAGE, this.method.getUserCode().getLanguage().getName()));
		out.write(XMLUtil.getAttribute(NL_METHOD_ATTRIBUTE, this.method.getName() + "()")); //$NON-NLS-1$
	}

	public void writeAuxiliaryData(Writer out, WriteContext wc) throws IOException {
		String request = null;
		// Only ScriptedUserCode has a body. It is written, escaped by XMLUtil.toXML, inside a
		// Script element, and only when it is non-empty.
		UserCode code = this.method.getUserCode();
		if (code instanceof ScriptedUserCode) {
			request = ((ScriptedUserCode) code).getCodeBody();
		}

		if (request != null && request.length() > 0) {
			out.write(XMLUtil.createElement("Script", XMLUtil.toXML(request, true))); //$NON-NLS-1$
		}
	}

	/**
	 * Returns this tool as the provider of its message outputs.
	 */
	@Override
	public OutputProvider getMessageOutputs() {
		return this;
	}

	/**
	 * Always returns false.
	 */
	@Override
	public boolean getShowMessages() {
		return false;
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void setShowMessages(boolean b) {

	}

	/**
	 * Adds no menu items.
	 */
	@Override
	public void addSpecificPopupMenuItems(MenuElement menu) {

	}
	
	public boolean canAcceptDataSource() {
		return true;
	}

	public boolean getUseDataSource() {
		return _useDataSource;
	}

	public void setUseDataSource(boolean useDataSource) {
		this._useDataSource = useDataSource;
	}
	
	public ExpectedArgs getExpectedArgs() {
		// The nearest OutputProvider above the parent branch supplies expected arguments when it
		// overrides them; otherwise the ExpectedArgsExtensionTool instance is used.
		OutputProvider outputProvider = (OutputProvider) BranchUtil.getBranch(parentBranch, OutputProvider.class);
		if (outputProvider instanceof ExpectedArgsOverrideProvider) {
			return ((ExpectedArgsOverrideProvider)outputProvider).getExpectedArgs();
		}
		return ExpectedArgsExtensionTool.getInstance();
	}
}
