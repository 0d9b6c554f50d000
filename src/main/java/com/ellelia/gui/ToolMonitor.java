package com.ellelia.gui;

import com.ellelia.api.Context;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

/**
 * Runs a tool on the items of a job as the job hands them over, such as the pages of a site
 * while it loads; it keeps the input the tool was started on.
 */
public class ToolMonitor extends Tool {
    private Object owner;
    private Tool tool;
    private Object input;

    public ToolMonitor(Object owner, Tool tool, Object input) {
        super(tool.getName(), tool.getIconName());
        this.owner = owner;
        this.tool = tool;
        this.input = input;
    }

    public Object getOwner() {
        return owner;
    }

    public Tool getTool() {
        return tool;
    }

    public Object getInput() {
        return input;
    }

    public boolean accepts(ToolUsable usable) {
        return tool.accepts(usable);
    }

    public boolean accepts(BatchUsable usable) {
        return tool.accepts(usable);
    }

    public BatchContext beginBatch(BatchUsable batch, boolean isRecursive, int setupFlags, Context context,
            com.ellelia.reporting.Test test, BatchContext parent) throws InterruptedException {
        return tool.beginBatch(batch, isRecursive, setupFlags, context, test, parent);
    }

    public boolean endBatch(BatchContext bc, Context context, boolean result) throws InterruptedException {
        return tool.endBatch(bc, context, result);
    }

    protected Object applyTool(ToolUsable usable, BatchContext context, Context parentContext)
            throws InterruptedException {
        return tool.apply(usable, context, parentContext);
    }

    public int hasErrorOutput() {
        return tool.hasErrorOutput();
    }

    public boolean hasNonErrorOutput() {
        return tool.hasNonErrorOutput();
    }
}
