/*
 * An ignore action bound to one difference and the diff tool that reported it. Running the action
 * forwards the difference to that tool's ignoreDifference, which adds it to the suppressions.
 */
package webtool.diff;

import com.ellelia.file.Difference;

import webtool.app.WebtoolConstants;

/**
 * Ignores a text difference in the regression controls of its diff tool.
 */
public class IgnoreTextDifference extends IgnoreDifference
{
    private static final String STR_IGNORE = WebtoolConstants.get("ignore");

    private Difference diff;
    private DiffTool tool;

    public IgnoreTextDifference(Difference diff, DiffTool tool)
    {
        this.diff = diff;
        this.tool = tool;
    }

    public String getName()
    {
        return STR_IGNORE;
    }

    public boolean hasDiffer()
    {
        // Both the difference and the tool must be set; otherwise ignoreDifference does nothing.
        return diff != null && tool != null;
    }

    public void ignoreDifference(Object source)
    {
        if (hasDiffer())
            tool.ignoreDifference(diff);
    }
}
