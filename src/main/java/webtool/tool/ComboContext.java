package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.data.DataRetrievedListener;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;

import webtool.errview.ErrorContext;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorSummary;

/**
 * Contains information about batch processing of error items, used as the context parameter when executing
 * BatchTasks with the ComboTool.
 */
public class ComboContext extends ErrorOutputBatchContext implements DataRetrievedListener {
    /** total number of pages explored */
    private int numPages;

    /**
     * Is true if the tool which sends output to the combo tool is inside a test group and the test group is configure to
     * inline output from the sub tools
     */
    private boolean isInlined;

    /**
     * context constructor
     */
    ComboContext(boolean isRecursive, Context parentContext, Test test, BatchContext parent, ComboTool tool,
            boolean inlined) throws InterruptedException {
        // Inlined is true when the sending tool sits in a test group that inlines sub-tool output.
        super(isRecursive, parentContext, test, parent, tool, tool);
        isInlined = inlined;
    }

    /** always return <code>true</code> */
    protected boolean allowChildrenErrorSummary(ErrorOutputBatchContext eobc) {
        // Child contexts are always allowed their own error summaries.
        return true;
    }

    /**
     * Proxy the report called to the parent context if this is an inlined combo context
     */
    public boolean report(ErrorContext error, boolean fatal, boolean useBuffer) {
        // When inlined, errors go to the parent ErrorOutputBatchContext and are not recorded in
        // this context.
        BatchContext parent = getParent();
        if (isInlined && parent instanceof ErrorOutputBatchContext) {
            return ((ErrorOutputBatchContext) parent).report(error, fatal, useBuffer);
        } else {
            return super.report(error, fatal, useBuffer);
        }
    }

    public boolean getIsInlined() {
        return isInlined;
    }

    /**
     * Proxy the data written message to the parent context if this is an inlined combo context
     */
    public void dataRetrieved(String columnName, String value) {
        // Retrieved values are forwarded only when inlined and the parent listens; otherwise they
        // are dropped.
        if (isInlined && parent instanceof DataRetrievedListener) {
            ((DataRetrievedListener) parent).dataRetrieved(columnName, value);
        }
    }

    /**
     * Getter for the numPages property.
     * 
     * @return the value of the numPages property
     */
    int getNumPages() {
        return numPages;
    }

    /**
     * Increase the total number of pages
     */
    void increaseNumPages() {
        // Read by ComboSummary.updateData to fill in its page count.
        numPages++;
    }

    /**
     * Creates a ComboSummary for this context.
     */
    protected ErrorSummary createErrorSummary(ErrorOutput parentErrorOutput) {
        return new ComboSummary(this, parentErrorOutput);
    }
}
