package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.MultiPosition;
import com.ellelia.data.VirtualDataSourceOwner;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.scripting.DefaultHook;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.OutputProviderBatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.DetailedMessageException;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorOutputManager;
import webtool.errview.ErrorProducer;
import webtool.errview.ErrorProducerWithMultipleOutputProvider;
import webtool.errview.ErrorSummary;
import webtool.errview.ErrorView;
import webtool.errview.ExceptionError;
import webtool.errview.MiscError;
import webtool.errview.SecurityErrorFactory;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.site.AuxString;
import webtool.site.TransientAuxString;
import webtool.site.TransientByteArray;
import webtool.site.WebItemReference;
import webtool.traffic.NamedObjectUsable;

/**
 * BatchContext for storing and producing ErrorContext objects
 * which implement the ErrorOutput interface.
 *
 */
public class ErrorOutputBatchContext extends OutputProviderBatchContext implements ErrorOutputManager, ErrorOutput {
    /**
     * Resolved once when the class loads, so every instance shares the same localized titles.
     */
    private static final String STR_MESSAGES = WebtoolConstants.get("messages");
    private static final String STR_TRAFFIC_NOT_RECORDED = WebtoolConstants.get("traffic.not.recorded");

    /**
     * Hook called when this ErrorOutputBatchContext is created
     */
    public static DefaultHook createBatchHook = new DefaultHook("createBatch");
    /**
     * These names are not used in the methods here. The hook names are passed to the DefaultHook
     * constructors as literals.
     */
    private static final String NL_CREATE_BATCH = "createBatch";
    private static final String NL_FINISH_BATCH = "finishBatch";
    private static final String NL_CREATE_BATCH_HOOK_FAILED = "createBatch Hook failed: ";
    private static final String NL_MISSING_RESULT_WINDOW_MANAGER = "Missing ResultWindowManager!";
    private static final String NL_INCORRECT_WINDOW_REGISTERED = "Incorrect window registered: ";
    private static final String NL_VERSUS = " versus ";
    private static final String NL_FINISH_BATCH_HOOK_FAILED = "finishBatch Hook failed: ";

    private ErrorSummary errorSummary;

    private ErrorView messages;
    private ErrorSummary messageCollector;
    private boolean echo;
    private boolean delayShowingErrors = false;
    private Vector<ErrorContext> delayedErrors;

    private int nErrors = 0;

    private boolean registered;

    private boolean needToShow = false;
    private boolean reportTestAuxErrors = false;
    private long startTime;
    private SecurityErrorFactory errorFactory;
    /** Consolidated security errors already stored; a later attack on the same parameter only adds to one. */
    private final IdentityHashMap<ErrorContext, ErrorContext> securityErrors = new IdentityHashMap<>();
    private NamedObjectUsable traffic = null;
    private transient boolean recordAllTraffic = true;
    private boolean reportedError = false;

    /**
     * The maps and the buffer below are static, so every instance in the JVM shares them. Nothing
     * in this class ever clears them. Once an item has an entry, later stores for it are ignored.
     */
    private static HashMap<WebItemReference, AuxString> htmlMap;
    private static HashMap<WebItemReference, TransientByteArray> dataMap;

    private static ErrorBuffer buffer;

    /**
     * Hook called when this ErrorOutputBatchContext finishes
     */
    public static DefaultHook finishBatchHook = new DefaultHook("finishBatch");

    /**
     * Creates an ErrorOutputBatchContext without an explicit ErrorOutput.
     */
    public ErrorOutputBatchContext(boolean isRecursive, Context parentContext,
        Test test, BatchContext parent, ErrorProducer ep, Tool tool) throws InterruptedException {
        // A null output is passed on to createErrorSummary as the parent ErrorOutput.
        this(isRecursive, parentContext, test, parent, ep, null, tool);
    }

    /**
     * Creates an ErrorOutputBatchContext reporting to the given ErrorOutput.
     */
    public ErrorOutputBatchContext(boolean isRecursive, Context parentContext,
        Test test, BatchContext parent, ErrorProducer ep, ErrorOutput output, Tool tool) throws InterruptedException {

        super(isRecursive, parentContext, test, parent, tool);
        // Read once here. A later preference change does not affect this context.
        recordAllTraffic = AppPreferenceProvider.getMiscPreferenceProvider().getRecordAllTraffic();

        startTime = System.currentTimeMillis();
        // A null result means no TopBatchContext or ErrorOutputBatchContext was found above this
        // one, including when parent is null. In that case a standalone summary is created below.
        errorSummary = createErrorSummaryBasedOnParent(parent, output);
        if (errorSummary == null) {
            AppLogger.firewall("Should not be null!!!");
            errorSummary = createErrorSummary(output);
        }

        Iterator<?> it = null;
        if (ep != null) {
            it = ep.getMessageOutputs().getOutputs();
        }

        boolean haveSuccessIndicator = false;

        if (ep instanceof ErrorProducerWithMultipleOutputProvider) {
            haveSuccessIndicator = ((ErrorProducerWithMultipleOutputProvider) ep).hasSuccessIndicatingOutputs();
        }

        // A message view is made only when the producer has at least one message output or
        // declares success-indicating outputs. Otherwise messages stays null and every error is
        // echoed straight to errorSummary.
        if (ep != null && ((it != null && it.hasNext()) || haveSuccessIndicator)) {
            messages = new ErrorView(STR_MESSAGES);
            messageCollector = new ErrorSummary(STR_MESSAGES, messages);

            // The label is on the if block, so the break below leaves the whole if/else and still
            // reaches the echo assignment.
            messageOutputsLoop:
            if (haveSuccessIndicator) {
                // Only this branch delays non-fatal errors. If a success-indicating Tool is found
                // in the loop instead, echo becomes false but delayShowingErrors stays false.
                // Those non-fatal errors then go straight to messageCollector rather than being
                // held.
                delayShowingErrors = true;
                // do not show messages
                // messages can be shown only if all outputs report success
            } else if (it != null) {
                while (it.hasNext()) {
                    Object obj = it.next();

                    /* Echo only if no Tool output is a success indicator
                     */
                    if ((obj instanceof Tool) && ((Tool) obj).isEnabledSuccessIndicator()) {
                        haveSuccessIndicator = true;
                        break messageOutputsLoop;
                    }
                }
            }

            echo = !haveSuccessIndicator;
        } else {
            messages = null;
            echo = true;
        }

        // Must run after errorSummary is assigned, because isRegistered reads its output.
        registered = isRegistered();

        // The hook runs after the summary, message view and echo mode are set up, so it sees a
        // fully configured context.
        if (!createBatchHook.isEmpty()) {
            try {
                /*
                 * Invoke a user-specified Hook with no arguments.
                 */
                createBatchHook.invoke(new Object[0], this);
            } catch (UserMethodException e) {
                Throwable t = e.getCause();
                // A cancelled hook is passed on as an interrupt, which aborts construction. Any
                // other hook failure is only shown, and construction continues.
                if (t instanceof InterruptedException) {
                    throw (InterruptedException) t;
                }
                e.showMessage(NL_CREATE_BATCH_HOOK_FAILED);
            }
        }

        if (parent instanceof ErrorOutputBatchContext) {
            // Inheriting the parent's traffic lets errors reported here carry it without a
            // setTraffic call on this context.
            traffic = ((ErrorOutputBatchContext) parent).traffic;
        }
    }

    private ErrorSummary createErrorSummaryBasedOnParent(BatchContext parent, ErrorOutput output) {
        // The search starts at parent itself, not at this context.
        BatchContext resultCarrier = findFirstResultCarrier(parent);
        ErrorSummary ret = null;
        if (resultCarrier instanceof TopBatchContext) {
            ret = createErrorSummary(output);
        } else if (resultCarrier instanceof ErrorOutputBatchContext) {
            ErrorOutputBatchContext eobc = (ErrorOutputBatchContext) resultCarrier;
            // If the carrier refuses, this context reports into the carrier's own summary, so
            // errors and counts are merged there. If it accepts, a new summary is nested under the
            // carrier's.
            if (eobc.allowChildrenErrorSummary(this)) {
                ret = createErrorSummary(output);
                eobc.getErrorSummary().addNestedSummary(ret);
            } else {
                ret = eobc.getErrorSummary();
            }
        }
        return ret;
    }

    /**
     * Children may either add their errors to parent error summary or them to the hierarchy.
     * Default implementation add them to the parent summary.
     */
    protected boolean allowChildrenErrorSummary(ErrorOutputBatchContext eobc) {
        // Returning false means every nested ErrorOutputBatchContext shares the nearest carrier's
        // summary.
        return false;
    }

    private BatchContext findFirstResultCarrier(BatchContext parent) {
        BatchContext ret;
        for (ret = parent; ret != null; ret = ret.getParent()) {
            if (ret instanceof TopBatchContext || ret instanceof ErrorOutputBatchContext) {
                break;
            }
        }
        return ret;
    }

    /**
     * Factory method for ErrorSummary's.
     *
     */
    protected ErrorSummary createErrorSummary(ErrorOutput parentErrorOutput) {
        return new ErrorSummary(this, parentErrorOutput);
    }

    /**
     * Sets flags; decides whether the output is shown on the first report.
     */
    public void setFlags(int setupFlags) {
        // Bit value 8 of setupFlags must be set and the app console shown. For example, flags 9
        // gives true when the console is shown, and flags 1 always gives false.
        needToShow = App.showAppConsole() && (setupFlags & 8) != 0;
    }

    /**
     * Returns true iff the ErrorOutput provider has been
     * registered with the ResultWindowManager, or needs no registration.
     *
     * @see #getOutput
     */
    private boolean isRegistered() {
        ErrorOutput output = errorSummary.getOutput();
        // With no output yet, this returns false, so the first non-delayed report will try to
        // register whatever output exists then.
        if (output == null) {
            return false;
        }
        if (!(output instanceof ErrorView)) {
            return true;
        }

        ErrorView view = (ErrorView) output;
        if (view.getID() == null) {
            return true;
        }

        ResultWindowManager manager = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
        if (manager == null) {
            // Treated as registered so storeError does not attempt registration without a manager.
            AppLogger.firewall(NL_MISSING_RESULT_WINDOW_MANAGER);
            return true;
        }

        ResultWindow win = manager.getWindow(view.getID());
        if (win == null) {
            return false;
        } else if (win == output) {
            return true;
        } else {
            AppLogger.firewall(NL_INCORRECT_WINDOW_REGISTERED + Util.debug(win) + NL_VERSUS + Util.debug(output));
            return false;
        }
    }

    /**
     * Returns ErrorView containing messages, or null if there
     * are no message outputs.
     */
    public ErrorView getMessages() {
        return messages;
    }

    /* _______________ Implementation of ErrorOutputManager ________________ */

    /**
     * Returns ErrorOutput representing the output of the Tool
     * which created this ErrorOutputBatchContext.  Returns
     * null if the ErrorOutput has not been created.
     */
    @Override
    public final ErrorOutput getOutput() {
        return errorSummary.getOutput();
    }

    /**
     * Sets the ErrorOutput for this ToolContext.
     * For non error-reporting Tools, this should be
     * called with a ResultWindow providing output for the Tool.
     *
     * @see #getOutput
     */
    @Override
    public final boolean setOutput(ErrorOutput output) {
        errorSummary.setOutput(output);
        // Registration is re-evaluated for the new output, so it may be attempted again on the
        // next report.
        registered = isRegistered();
        return true;
    }

    /**
     * Manually removes an ErrorContext from the
     * output and errors lists.
     */
    @Override
    public boolean remove(ErrorContext error) {
        boolean ret = errorSummary.remove(error);
        // The collector is only updated when the summary actually held the error.
        if (ret && messageCollector != null) {
            messageCollector.remove(error);
        }
        return ret;
    }

    /* _______________ Implementation of ErrorOutput and its superinterfaces ________________ */

    /**
     * Called to show the output data (error window) to the user.
     * If the output is a ResultWindow it is shown on the Swing thread.
     */
    protected void showOutput() {
        ErrorOutput output = errorSummary.getOutput();
        if (output instanceof ResultWindow) {
            final ResultWindow win = (ResultWindow) output;
            // Window display is handed to the Swing thread because reports may arrive from worker
            // threads.
            SwingUtil.invokeSoonest(new Runnable() {
                @Override
                public void run() {
                    App.getAppConsole().showResults(win);
                }
            });
        }
    }

    public void setReportTestAuxErrors(boolean arg) {
        reportTestAuxErrors = arg;
    }

    /**
     * Adds test aux errors to the input error.
     * This method is only called if reportTestAuxErrors is true.
     */
    protected ErrorContext addTestAuxErrors(ErrorContext error) {
        Tool t = getTool();
        error.setToolName(t.getName());

        // Test structure data is added only when a TestStructureProvider feature is available. The
        // tool name is always set.
        TestStructureProvider structureProvider =
                AppFeatureProvider.getAppFeature(TestStructureProvider.class);

        if (structureProvider != null) {
            error.putErrorData("Test", structureProvider.getTestStructure(this));
            error.putErrorData("TestId", structureProvider.getTestId(this));
        }
        return error;
    }

    private void putErrorData(ErrorContext error) {
        /*
         * If the error already has values for both "HTML" and "Extra Data",
         * don't even check if they should be added.
         */
        if (error.getErrorData("HTML") != null && error.getErrorData("Extra Data") != null) {
            return;
        }

        WebItemReference ref = error.getReferringPage();
        if (ref != null) {
            // The lookup key must be resolved the same way storeHTML and storeData callers keyed
            // the item: the web item when there is one, else the reference itself.
            WebItemReference item = ref.getWebItem();
            if (item == null) {
                item = ref;
            }

            if (htmlMap != null) {
                AuxString html = htmlMap.get(item);
                if (html != null) {
                    error.putErrorData("HTML", html);
                }
            }
            if (dataMap != null) {
                TransientByteArray data = dataMap.get(item);
                if (data != null) {
                    error.putErrorData("Extra Data", data);
                }
            }
        }
    }

    /**
     * Reports an exception; DataSourceExceptions are reported as MiscErrors,
     * everything else as a fatal ExceptionError.
     */
    @Override
    public void reportFatalError(Throwable t) {
        if (t instanceof DataSourceException) {
            // Fatality follows the DataSourceException itself. Any other Throwable is always
            // reported as fatal.
            report(MiscError.create(null, -1, t.getMessage(), null, null), ((DataSourceException) t).isFatal());
        } else {
            ExceptionError error = new ExceptionError(t);
            report(error, true);
        }
    }

    /**
     * @see #report(ErrorContext,boolean)
     */
    @Override
    public boolean report(ErrorContext error) {
        return report(error, error.isFatal());
    }

    public boolean report(ErrorContext error, boolean fatal) {
        // Whether to buffer is decided globally by ErrorBuffer.useBuffer, not per context.
        return report(error, fatal, ErrorBuffer.useBuffer());
    }

    /**
     * Reports an error, either into the shared ErrorBuffer or
     * directly to this context's outputs.
     */
    public boolean report(ErrorContext error, boolean fatal, boolean useBuffer) {
        // The flag is set before handleError and storeError, because both paths read
        // error.isFatal().
        error.setFatal(fatal);

        error = handleError(error);
        return error == null || storeError(error, useBuffer);
    }

    /**
     * Reports a DetailedMessageException error.
     */
    public void report(DetailedMessageException e, boolean fatal) {
        report(MiscError.create(null, -1,
            e.getMessage(), e.getDetailedMessage(), e.getHelp()), fatal);
    }

    /**
     * Shorthand for {@link #report(ErrorContext, boolean)}
     * which creates a non-fatal {@link MiscError}.
     */
    public final void report(String message) {
        // This flag makes finish return false even when the message ends up delayed or is not
        // counted.
        reportedError = true;
        report(new MiscError(null, message, null, null), false);
    }

    private boolean storeError(ErrorContext error, boolean useBuffer) {
        // Buffered errors are not counted, do not mark fatal errors and do not trigger
        // registration or showing here. Only the shared buffer receives them, with this context
        // attached.
        if (useBuffer) {
            if (buffer == null) {
                buffer = new ErrorBuffer();
            }
            putErrorData(error);
            buffer.add(error, this, error.isFatal());
            return true;
        }

        if (error.isFatal()) {
            setHasFatalErrors();
        }

        // Fatal errors always skip delaying and the message-only path, and go to errorSummary.
        if (!echo && !error.isFatal()) {
            if (delayShowingErrors) {
                if (delayedErrors == null) {
                    delayedErrors = new Vector<>();
                }
                delayedErrors.add(error);
            } else if (messageCollector != null) {
                boolean ret = messageCollector.report(error);
                if (ret) {
                    nErrors++;
                }
                return ret;
            }
            // Delayed errors, and errors with no collector, are counted even though nothing
            // displays them yet.
            nErrors++;
            return true;
        }

        ErrorOutput output = errorSummary.getOutput();

        /*
         * If we haven't registered our ErrorOutput yet, do so now
         */
        if (!registered) {
            // Set before the attempt, so registration is tried at most once per output even if the
            // manager or ID is missing.
            registered = true;
            if (output instanceof ErrorView) {
                ErrorView view = (ErrorView) output;
                ResultWindowManager manager =
                        AppFeatureProvider.getAppFeature(ResultWindowManager.class);
                if (manager != null && manager.getWindow(view) == null &&
                    view.getID() != null) {
                    manager.addWindow(view.getID(), view);
                }
            }
        }

        /*
         * Pop up the output window as soon as something is reported for it
         */
        if (needToShow) {
            // Cleared first so the window is shown only on the first non-delayed report.
            needToShow = false;
            showOutput();
        }

        boolean ret = errorSummary.report(error);
        if (ret) {
            nErrors++;
            if (messageCollector != null) {
                messageCollector.report(error);
            }
        }
        return ret;
    }

    protected void storeDelayedErrors() {
        // Echo is turned on before replaying so the replayed errors go to errorSummary instead of
        // being delayed again. They bypass the buffer.
        echo = true;
        delayShowingErrors = false;
        if (delayedErrors != null) {
            // Delayed errors were already counted when they were delayed.
            int counted = nErrors;
            for (ErrorContext ec : delayedErrors) {
                storeError(ec, false);
            }
            nErrors = counted;
        }
    }

    public boolean hasDelayedErrorsForRegressionTest() {
        if (delayedErrors != null && !delayedErrors.isEmpty()) {
            return true;
        }
        return false;
    }

    public Set<String> getAllErrorMessagesForRegressionTest(boolean getErrorDetails) {
        // Errors with the same message or details text in several sources appear once.
        Set<String> errorSet = new HashSet<>();
        if (delayedErrors != null) {
            addErrors(delayedErrors, errorSet, getErrorDetails);
        }
        if (errorSummary != null) {
            addErrors(errorSummary.getAllErrors(), errorSet, getErrorDetails);
        }
        if (messageCollector != null) {
            addErrors(messageCollector.getAllErrors(), errorSet, getErrorDetails);
        }
        return errorSet;
    }

    private void addErrors(Iterable<ErrorContext> errorSource, Set<String> errorSet, boolean getDetails) {
        for (ErrorContext error : errorSource) {
            errorSet.add(getDetails ? error.getGRSErrorDetails() : error.getMessage());
        }
    }

    private ErrorContext handleError(ErrorContext error) {
        // Traffic is attached before filtering, and again to a replaced error, so the error passed
        // on to the security filter already has it.
        handleTraffic(error);
        error.setToolName(tool.getName());

        if (isSecurityTest()) {
            if (errorFactory == null) {
                errorFactory = new SecurityErrorFactory();
            }
            ErrorContext tempError = errorFactory.filterError(error, this);
            if (!tempError.equals(error)) {
                if (securityErrors.put(tempError, tempError) != null) {
                    return null;
                }
                tempError.setFatal(error.isFatal());
                handleTraffic(tempError);
                error = tempError;
            }
        }
        // An existing DataSource entry is never overwritten, and no entry is added when there are
        // no relevant positions.
        if (error.getErrorData("DataSource") == null && error.shouldShowDataSourceInfo()) {
            String dataSourcePositions = getTopBatchContext().getRelevantDataSourcePositions();
            if (StringUtil.hasContent(dataSourcePositions)) {
                error.putErrorData("DataSource", new AuxString(dataSourcePositions));
            }
        }
        if (reportTestAuxErrors) {
            error = addTestAuxErrors(error);
        }
        return error;
    }

    /**
     * Returns the test type of the top batch context; a non-null value
     * marks the errors as produced by a security test.
     *
     * @return      test type or null if no data is found.
     */
    public String getTestType() {
        return getTopBatchContext().getTestType();
    }

    private boolean isSecurityTest() {
        if (getTestType() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the number of errors reported by this
     * ErrorOutputBatchContext.
     */
    public int getErrors() {
        return nErrors;
    }

    /* _____________ Implementation of CompositeOutputProducer:OutputProvider _______________ */

    /**
     * Returns a String containing the output text of the view
     * (or an empty String if there is no view)
     */
    public String getText(ErrorView view) {
        if (view != null) {
            return view.getOutputText();
        } else {
            return "";
        }
    }

    /**
     * Returns the output type for this OutputProducer.
     * <P>
     * Current implementation always returns MIMEType.TEXT_PLAIN
     */
    public MIMEType getType() {
        return MIMEType.TEXT_PLAIN;
    }

    /**
     * Returns "true", indicating that this OutputProducer can
     * pass the ErrorView to its APPlication's Output Tools
     *
     * @see #getOutput
     * @see com.ellelia.tool.ToolUsable
     */
    public boolean canPass(ErrorView view) {
        return true;
    }

    /**
     * Passes output data to a copy of the given Output Tools.
     */
    public boolean writeToOutputs(Vector<?> outputTools, Context context, boolean success) throws InterruptedException {
        // The iteration runs over a shallow copy, so changes to the caller's Vector during writing
        // do not disturb it.
        return writeToOutputs(((Vector) outputTools.clone()).iterator(), context, success);
    }

    /**
     * Passes present output data to specified Output Tools
     */
    public boolean writeToOutputs(Iterator<?> outputTools, Context context, boolean success) throws InterruptedException {
        // With no message view there is nothing to pass, and the incoming success value is
        // returned unchanged.
        if (messages == null) {
            return success;
        }

        // canPass always returns true here, so the else branch runs only when a subclass overrides
        // it.
        if (canPass(messages)) {
            TextUsable altUsable = null;
            Tool outputTool;
            boolean hasSuccessIndicatingOutputs = false;
            boolean outputSuccessResult = true;

            while (outputTools.hasNext()) {
                outputTool = (Tool) outputTools.next();

                ToolUsable usable;
                if (outputTool.accepts(messages)) {
                    usable = messages;
                } else {
                    // The text fallback is built lazily at most once and shared by every output
                    // Tool that rejects the ErrorView itself.
                    if (altUsable == null) {
                        altUsable = new TextUsable(getText(messages), getType());
                        altUsable.setIdentifier(messages.getTitle());
                    }
                    usable = altUsable;
                }
                if (outputTool.accepts(usable)) {
                    BatchContext bc = get(outputTool);

                    if (!ToolUtil.isSuccess(outputTool, usable, bc, context)) {
                        outputSuccessResult = false;
                    }

                    if (outputTool.isEnabledSuccessIndicator()) {
                        hasSuccessIndicatingOutputs = true;
                    }
                }
            }

            // When any accepting output is a success indicator, the result is the AND of all
            // accepting outputs, including non-indicating ones. Otherwise the incoming success
            // value is kept.
            if (hasSuccessIndicatingOutputs) {
                return outputSuccessResult;
            }
        } else {
            TextUsable textUsable = new TextUsable(getText(messages), getType());
            textUsable.setIdentifier(messages.getTitle());

            return ToolUtil.writeToOutputs(this, context, success, textUsable, outputTools);
        }

        return success;
    }

    /**
     * Determines whether this my be considered a success.  If some output
     * indicates an error, and no output indicates success, the result
     * is determined by the existence of errors during the current apply call.
     */
    public boolean isSuccess(Iterator<?> applyOutputs, Iterator<?> batchOutputs,
        boolean success, boolean catastrophicFailure, int preApplyErrorCount) {
        // A catastrophic failure wins over everything. With an apply-level success indicator,
        // success passes through unchanged. With a batch-level one, success is forced true.
        // Otherwise new errors decide: preApplyErrorCount 3 and nErrors 5 gives false, while 3 and
        // 3 keeps the incoming value.
        if (catastrophicFailure) {
            success = false;
        } else if (!ToolUtil.hasSuccessIndicators(applyOutputs)) {
            /*
            * If no apply output indicates success, and an output indicates
            * failure, determine success based simply on whether there were errors
            * during this apply call.
            */
            if (ToolUtil.hasSuccessIndicators(batchOutputs)) {
                success = true;
            } else if (nErrors > preApplyErrorCount) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Returns the time (MillisecondTime) when this ErrorOutputBatchContext was created.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Stores HTML for an item, but only if data has already been stored
     * for that item and no HTML is stored for it yet.
     * The HTML is attached to buffered errors referring to the item.
     */
    public void storeHTML(WebItemReference item, String html) {
        if (html != null) {
            // HTML is kept only for items that already have data stored, so storeData must come
            // first. The first HTML stored wins.
            if (dataMap != null && dataMap.get(item) != null) {
                if (htmlMap == null) {
                    htmlMap = new HashMap<>();
                }
                if (htmlMap.get(item) == null) {
                    htmlMap.put(item, new TransientAuxString(html));
                }
            }
        }
    }

    /**
     * Stores data for an item, wrapped in a TransientByteArray.
     *
     * @see #storeData(WebItemReference,TransientByteArray)
     */
    public void storeData(WebItemReference item, byte[] data) {
        if (data != null) {
            storeData(item, new TransientByteArray(data));
        }
    }

    /**
     * Stores data for an item unless data is already stored for it.
     * The data is attached to buffered errors referring to the item.
     *
     * @see #storeData(WebItemReference,byte[])
     */
    public void storeData(WebItemReference item, TransientByteArray data) {
        if (data != null) {
            if (dataMap == null) {
                dataMap = new HashMap<>();
            }
            // The first data stored for an item wins. Later calls for the same item are ignored.
            if (dataMap.get(item) == null) {
                dataMap.put(item, data);
            }
        }
    }

    /**
     * Flushes buffered errors, runs the finish hook and finishes the
     * ErrorSummary. Returns false if errors were reported.
     */
    public boolean finish() {
        boolean ret = true;
        if (buffer != null) {
            // Flushing may report buffered errors through report contexts. Any rise in nErrors
            // during the flush makes the result false.
            int ct = nErrors;
            buffer.flush();
            ret = (ct == nErrors);
        }

        if (!finishBatchHook.isEmpty()) {
            try {
                /*
                 * Invoke a user-specified Hook with no arguments.
                 */
                finishBatchHook.invoke(new Object[0], this);
            } catch (UserMethodException e) {
                // Hook failures here are shown but do not change the result, and
                // errorSummary.finish still runs.
                e.showMessage(NL_FINISH_BATCH_HOOK_FAILED);
            }
        }
        errorSummary.finish(this);

        // A report(String) call makes the result false even when no error was counted.
        ret &= !reportedError;
        return ret;
    }

    /**
     * Sets the traffic which generated the errors found by this ErrorOutputBatchContext.
     *
     */
    public void setTraffic(NamedObjectUsable trafficData) {
        traffic = trafficData;
        addTrafficToErrorSummary();
    }

    /**
     * Stores the traffic data to this ErrorOutputBatchContext's ErrorSummary.
     */
    public void addTrafficToErrorSummary() {
        NamedObjectUsable trafficData = traffic;
        MultiPosition position = getTopBatchContext().getMultiPosition();
        // The empty key stands for "no data source position". It must match the key used when
        // handleTraffic removes traffic.
        String key = "";
        if (position.hasPositions()) {
            key = position.toString();
        }

        // Only the copy sent to the summary is replaced with the placeholder. The traffic field
        // keeps the real data.
        if (!recordAllTraffic) {
            trafficData = new NamedObjectUsable();
            trafficData.put("XML Request", STR_TRAFFIC_NOT_RECORDED);
        }
        errorSummary.addToTrafficMap(key, trafficData);
    }

    /**
     * Returns the traffic which generated the errors found by
     * this ErrorOutputBatchContext.
     */
    public NamedObjectUsable getTraffic() {
        return traffic;
    }

    /**
     * May be overridden by a subclass which requires that traffic
     * be set for every ErrorContext passed to report().
     * Called when no traffic is available for an error.
     */
    protected void enforceTrafficPresence(ErrorContext error) {
        // No default implementation
    }

    private void handleTraffic(ErrorContext error) {
        // An error that already carries traffic keeps it, and the summary's traffic map is left
        // alone.
        if (error.getTrafficData() != null) {
            return;
        }

        boolean errorHasTraffic = false;
        if (traffic == null) {
            // enforceTrafficPresence is called on this context and on each ancestor
            // ErrorOutputBatchContext passed without traffic, up to the nearest one that has
            // traffic.
            enforceTrafficPresence(error);
            for (BatchContext bc = parent; bc != null; bc = bc.getParent()) {
                if (bc instanceof ErrorOutputBatchContext) {
                    NamedObjectUsable nou = ((ErrorOutputBatchContext) bc).traffic;
                    if (nou != null) {
                        error.setTrafficData(nou);
                        errorHasTraffic = true;
                        break;
                    }
                    ((ErrorOutputBatchContext) bc).enforceTrafficPresence(error);
                }
            }
        } else {
            error.setTrafficData(traffic);
            errorHasTraffic = true;
        }

        // Once an error carries the traffic, the summary's separate entry for the current position
        // is dropped. The key is built as in addTrafficToErrorSummary.
        if (errorHasTraffic) {
            MultiPosition position = getTopBatchContext().getMultiPosition();
            if (position.hasPositions()) {
                errorSummary.removeTraffic(position.toString());
            } else {
                errorSummary.removeTraffic("");
            }
        }
    }

    /**
     * Removes all errors previously reported by this ToolContext
     * and resets the error count.
     */
    @Override
    public void clearErrors() {
        super.clearErrors();
        // Only the counter is reset here. Delayed errors and the reportedError flag are kept.
        nErrors = 0;
    }

    /**
     * Writes the GRS data associated with this Tool, if its output is an ErrorView.
     */
    public void writeGRS(TestGroup group) {
        ErrorOutput output = errorSummary.getOutput();
        if (output != null && output instanceof ErrorView) {
            ((ErrorView) output).writeGRS(group);
        }
    }

    public ErrorSummary getErrorSummary() {
        return errorSummary;
    }

    /**
     * Returns all errors reported by this ToolContext.
     */
    public Vector<ErrorContext> getErrorMessages() {
        return getErrorSummary().getAllErrors();
    }

    protected void addVirtualPositionToContext(String columnName, String value) {
        if (parentContext != null) {
            // The map belongs to the parent of parentContext, not to parentContext itself.
            Context parent = parentContext.getParentContext();
            if (parent instanceof VirtualDataSourceOwner) {
                Map<String, String> map = ((VirtualDataSourceOwner) parent).getDataSourceMap();
                if (map != null) {
                    map.put(columnName, value);
                } else {
                    AppLogger.firewall("Expected a non-null Map.");
                }
            }
        }
    }
}
