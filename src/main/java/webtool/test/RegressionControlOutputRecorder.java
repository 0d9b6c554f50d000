package webtool.test;

import com.ellelia.api.Context;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.IOException;

import webtool.diff.DiffTool;
import webtool.diff.RegressionOptions;
import webtool.tool.WebTool;

/**
 * Chained to an output of a tool test while its regression control is made: each output it is
 * given becomes the control of the diff tool, for the current data source row when controls are
 * made per row.
 */
class RegressionControlOutputRecorder extends OutputRecorder
{
    private AbstractRegressionControlCreator creator;
    private RegressionOptions regOptions;
    private DiffTool diffTool;
    private boolean recorded = false;

    RegressionControlOutputRecorder(AbstractRegressionControlCreator creator, RegressionOptions regOptions,
                                    ToolTest toolTest, DiffTool diffTool)
    {
        super(toolTest.getName());
        this.creator = creator;
        this.regOptions = regOptions;
        this.diffTool = diffTool;
    }

    protected Object applyTool(ToolUsable input, BatchContext context, Context parentContext)
    {
        super.applyTool(input, context, parentContext);
        try
        {
            String text = WebTool.readString(input, context);
            if (text == null)
                return Boolean.FALSE;
            boolean multiple = regOptions.isMultiple();
            diffTool.createControl(text, multiple ? DiffTool.getRowDescription(context) : null, multiple);
            recorded = true;
            Object specific = input.getSpecific();
            if (specific instanceof File)
                creator.setDiffToolNameViaHack(((File)specific).getName(), diffTool);
            return Boolean.TRUE;
        }
        catch (IOException e)
        {
            AppLogger.logException(e);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        return Boolean.FALSE;
    }

    /**
     * Unchains the recorder; a recorder that got no output takes the new diff tool away again and
     * answers false.
     */
    public boolean detach()
    {
        boolean attached = super.detach();
        if (!recorded)
        {
            creator.removeDiffToolIfNecessary();
            return false;
        }
        return attached;
    }
}
