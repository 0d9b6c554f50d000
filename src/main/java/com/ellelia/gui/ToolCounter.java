/*
 * Wraps a tool in order to count, without doing its work, the items a batch run would hand it:
 * acceptance is asked of the wrapped tool, while each applyTool call only adds one to the count
 * and reports success.
 */
package com.ellelia.gui;

import com.ellelia.api.Context;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

/** Goes through a batch as a tool would, counting the items the tool takes, without running it. */
public class ToolCounter extends Tool {
    private Tool tool;
    private int count;

    public ToolCounter(Tool tool) {
        super(tool.getName(), tool.getIconName());
        this.tool = tool;
    }

    public boolean accepts(ToolUsable input) {
        return tool.accepts(input);
    }

    public boolean accepts(BatchUsable input) {
        return tool.accepts(input);
    }

    protected Object applyTool(ToolUsable input, BatchContext context, Context parentContext) {
        count++;
        return Boolean.TRUE;
    }

    public int getCount() {
        return count;
    }

    /**
     * Reports no output of either kind, since counting writes nothing.
     */
    public int hasErrorOutput() {
        return 0;
    }

    public boolean hasNonErrorOutput() {
        return false;
    }
}
