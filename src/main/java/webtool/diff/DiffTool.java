/*
 * Checks text produced by a run against stored regression controls and reports each difference
 * that is not suppressed. doApply reads the input, has the RegressionInfo compare it with the
 * control named by the current data source row, and reports through the ErrorOutputBatchContext
 * that createBatchContext supplies; endBatch then writes the messages and finishes that context.
 * The RegressionInfo is the shared state: createControl and clearControls change it,
 * ignoreDifference adds suppressions, getState snapshots it for undo, and readExternal and
 * writeExternal persist it with the display settings.
 */
package webtool.diff;

import com.ellelia.api.Context;
import com.ellelia.file.Difference;
import com.ellelia.gui.ToolControl;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.RestorableState;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.MenuElement;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorProducer;
import webtool.errview.ErrorViewOutputProvider;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.RegressionDifference;
import webtool.tool.RegressionInfo;
import webtool.tool.WebTool;

/**
 * Output tool that compares the text it is given with its regression controls and reports each
 * difference that is not ignored.
 */
public class DiffTool extends WebTool implements ErrorProducer
{
    /**
     * Serialization format number written by writeExternal; readExternal rejects any version
     * outside 1 to this value.
     */
    private static final int VERSION = 1;

    private static final String STR_DIFF_TOOL = WebtoolConstants.get("diff.tool");
    private static final String STR_MESSAGES = WebtoolConstants.get("regression.differences2");
    private static final String NL_ICON = "DiffTool";

    /**
     * Controls, ignored differences and the outcome of the latest check; undo restore and
     * readExternal replace it whole.
     */
    private RegressionInfo info = new RegressionInfo();
    private boolean showMessages = true;
    /**
     * Message provider labelled with the differences text; endBatch writes collected messages to
     * it, and readExternal replaces it.
     */
    private ErrorViewOutputProvider messageOutputs;

    public DiffTool()
    {
        // The message provider is made here so getMessageOutputs and endBatch have one before any
        // run.
        super(STR_DIFF_TOOL, NL_ICON);
        messageOutputs = new ErrorViewOutputProvider(STR_MESSAGES, this);
    }

    public RegressionInfo getInfo()
    {
        return info;
    }

    public boolean isSuccessIndicator()
    {
        return true;
    }

    public int hasErrorOutput()
    {
        return 1;
    }

    public boolean hasNonErrorOutput()
    {
        return false;
    }

    public boolean getShowMessages()
    {
        return showMessages;
    }

    public void setShowMessages(boolean val)
    {
        showMessages = val;
    }

    public OutputProvider getMessageOutputs()
    {
        return messageOutputs;
    }

    public void removeOutputs()
    {
        messageOutputs.removeOutputs();
    }

    public void addSpecificPopupMenuItems(MenuElement menu)
    {
        addSpecificPopupMenuItems(this, menu);
    }

    public ToolControl getNewControl()
    {
        return new DiffToolControl(this);
    }

    /**
     * Drops every control and every ignored difference.
     */
    public void clearControls()
    {
        info.reset();
    }

    /**
     * Makes the text the control for the given data source row (null for the only control).
     */
    public void createControl(String text, String desc, boolean multiple) throws IOException, InterruptedException
    {
        info.createControl(null, new StringReader(text), desc, multiple);
    }

    /**
     * Ignores differences with the text of the given one from now on.
     */
    public void ignoreDifference(Difference diff)
    {
        // The list is fetched, extended and handed back through setIgnoredDiffs, so the
        // RegressionInfo sees the change even when it had no list and a new Vector was made here.
        Vector suppressions = info.getSuppressions();
        if (suppressions == null)
            suppressions = new Vector();
        // Duplicates are found by comparing detail text, so ignoring the same change twice at
        // different lines leaves one entry.
        if (!IgnoredTextDiff.isDiffIgnored(diff, suppressions))
            suppressions.add(new IgnoredTextDiff(diff));
        info.setIgnoredDiffs(suppressions);
    }

    /**
     * Answers the state of the controls now, to be put back if a change is undone.
     */
    public RestorableState getState()
    {
        // The snapshot is kept as serialized bytes rather than a reference, so later edits to info
        // cannot alter what restore brings back.
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
            info.writeExternal(out, false);
            out.close();
            // Each restore call decodes a new RegressionInfo from these same bytes.
            final byte[] saved = bytes.toByteArray();
            return new RestorableState()
            {
                public void restore()
                {
                    try
                    {
                        RegressionInfo restored = new RegressionInfo();
                        restored.readExternal(new ObjectSerializationInputStream(new ByteArrayInputStream(saved)), false);
                        // The field is replaced only after a full read succeeds; on an exception
                        // the current info stays and the error is logged.
                        info = restored;
                    }
                    catch (IOException e)
                    {
                        AppLogger.logException(e);
                    }
                    catch (ClassNotFoundException e)
                    {
                        AppLogger.logException(e);
                    }
                }
            };
        }
        catch (IOException e)
        {
            // A failed snapshot is logged and yields null instead of a RestorableState, so callers
            // must allow for having no undo state.
            AppLogger.logException(e);
            return null;
        }
    }

    protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags,
                                              Context context, Test test, BatchContext parent)
        throws InterruptedException
    {
        // Returns the error-collecting context type that doApply and endBatch test for, with this
        // tool passed twice.
        return new ErrorOutputBatchContext(isRecursive, context, test, parent, this, this);
    }

    /**
     * Answers the data source row the run stands at, which names the control to compare with.
     */
    public static String getRowDescription(BatchContext bc)
    {
        // A null context, or one without a top context, gives null, and check receives that as the
        // row description.
        TopBatchContext top = bc != null ? bc.getTopBatchContext() : null;
        return top != null ? top.getRelevantDataSourcePositions() : null;
    }

    protected boolean doApply(ToolUsable input, BatchContext bc, Context context) throws InterruptedException
    {
        String text;
        try
        {
            // Input that cannot be read is logged and counts as a failed apply; null text also
            // fails without any comparison.
            text = readString(input, bc);
        }
        catch (IOException e)
        {
            AppLogger.logException(e);
            return false;
        }
        if (text == null)
            return false;
        try
        {
            // The text is wrapped in a BufferedReader and compared with the control chosen by the
            // row description.
            info.check(new BufferedReader(new StringReader(text)), null, getRowDescription(bc), false);
        }
        catch (IOException e)
        {
            AppLogger.logException(e);
            return false;
        }
        // Any status other than 2 counts as success with nothing reported; only status 2 goes on
        // to read the difference list.
        if (info.getStatus() != 2)
            return true;
        Vector differences = info.getDifferences();
        // Differences are reported only when the context can collect errors; either way the method
        // returns false once the status is 2.
        if (bc instanceof ErrorOutputBatchContext && differences != null)
        {
            for (Iterator it = differences.iterator(); it.hasNext();)
            {
                Difference diff = (Difference)it.next();
                // Suppressed differences are skipped; every other one becomes a
                // RegressionDifference carrying the input's reference and the control line from
                // getLine.
                if (!info.suppress(diff))
                    ((ErrorOutputBatchContext)bc).report(
                        new RegressionDifference(getWebItemReference(input), getLine(diff), diff, this));
            }
        }
        return false;
    }

    /**
     * Answers the line a difference starts at in the control: 5 for "5a6,8" or "5,7c5".
     */
    private static int getLine(Difference diff)
    {
        // Scans the leading digits of the type string: for "12d11" the scan stops at d and gives
        // 12, while a type starting with a non-digit gives 0.
        String type = diff.getType();
        int end = 0;
        while (end < type.length() && Character.isDigit(type.charAt(end)))
            end++;
        return end == 0 ? 0 : Integer.parseInt(type.substring(0, end));
    }

    public boolean endBatch(BatchContext batch, Context context, boolean toolResult) throws InterruptedException
    {
        // Starts from the tool result and fails on fatal batch errors; for an error context,
        // writing the outputs, finish and endBatches can each turn it false.
        boolean success = toolResult && !batch.hasFatalErrors();
        if (batch instanceof ErrorOutputBatchContext)
        {
            ErrorOutputBatchContext errorContext = (ErrorOutputBatchContext)batch;
            success = messageOutputs.writeToOutputs(errorContext, context, success);
            // &= keeps any earlier failure: finish still runs when success is already false, and a
            // false result from it clears success.
            success &= errorContext.finish();
            // endBatches receives the original tool result, not the combined success.
            if (!errorContext.endBatches(context, toolResult))
                success = false;
        }
        return success;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
    {
        // The version byte comes first, as writeExternal writes it; a value outside 1 to VERSION
        // throws UnsupportedVersion before anything else is read.
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION)
            throw new UnsupportedVersion(version);
        super.readExternal(in);
        // Fields are read in the order writeExternal wrote them (superclass state, info,
        // showMessages, message outputs); a change to one side needs the same change on the other.
        info = new RegressionInfo();
        info.readExternal(in, false);
        showMessages = in.readBoolean("showMessages");
        // The provider is read anew and bound to this tool, replacing the one built in the
        // constructor.
        messageOutputs = (ErrorViewOutputProvider)ToolOutputProvider.readFrom(in, this);
    }

    protected void writeExternal(SerializationOutput out) throws IOException
    {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        info.writeExternal(out, false);
        out.writeBoolean(showMessages, "showMessages");
        messageOutputs.writeOn(out);
    }
}
