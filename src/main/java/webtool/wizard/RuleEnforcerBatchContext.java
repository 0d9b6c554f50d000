/*
 * Per-batch state for a rule enforcer: the tool item being processed, its web item reference, a
 * page count and one RuleEnforcerContext that is made in the constructor and reused. setUsable and
 * setWebItemReference load the current item, currPage derives and caches the reference on first
 * request, and reset clears the item state and the context's parent. The error summary is chained
 * to the parent batch context's summary when that parent keeps one.
 */
package webtool.wizard;

import com.ellelia.api.Context;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

import webtool.errview.ErrorOutput;
import webtool.errview.ErrorSummary;
import webtool.errview.NestedErrorSummaryProvider;
import webtool.site.WebItemReference;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.WebTool;

public class RuleEnforcerBatchContext extends ErrorOutputBatchContext implements NestedErrorSummaryProvider {
    private ToolUsable usable = null;
    private RuleEnforcerContext context = null;
    private WebItemReference currRef = null;
    /**
     * Raised by incrementPages. reset leaves it unchanged, so it totals pages across items.
     */
    int numPages = 0;
    
    public RuleEnforcerBatchContext(RuleEnforcer enforcer, boolean isRecursive, Context parentContext, Test test, BatchContext parent, ErrorOutput output, Tool tool) throws InterruptedException {
        super(isRecursive, parentContext, test, parent, enforcer, output, tool);
        context = new RuleEnforcerContext(enforcer);
    }
    
    void setParentContext(Context parent) {
        context.setParent(parent);
    }
    
    RuleEnforcerContext getContext() {
        return context;
    }

    void setUsable(ToolUsable theUsable) {
        usable = theUsable;
    }
    
    ToolUsable getUsable() {
        return usable;
    }
    
    void setWebItemReference(WebItemReference ref) {
        currRef = ref;
    }
    
    WebItemReference getWebItemReference() {
        return currRef;
    }
    
    void reset() {
        usable = null;
        currRef = null;
        context.setParent(null);
    }
    
    WebItemReference currPage() {
        // The WebTool lookup runs once per item. After reset both fields are null again, so the
        // next usable is looked up afresh, and with no usable set, null is returned.
        if (currRef == null && usable != null) {
            currRef = WebTool.getWebItemReference(usable);
        }
        return currRef;
    }
    
    RuleEnforcer getEnforcer() {
        return context.getEnforcer();
    }
    
    protected ErrorSummary createErrorSummary(ErrorOutput parentErrorOutput) {
        // link the summary to the parent batch context's error summary, if it has one
        BatchContext context = getParent();
        RuleSummary summary = new RuleSummary(this, parentErrorOutput);
        if (context instanceof ErrorOutputBatchContext) {
            ErrorSummary es = ((ErrorOutputBatchContext)context).getErrorSummary();
            summary.setParentSummary(es);
        }
        return summary;      
    }
    
    public void incrementPages() {
        numPages++;
    }
}
