/*
 * Callback that applies an enforcer to a tool at a line, column and name.
 */
package webtool.wizard;

import com.ellelia.tool.ToolUsable;

public interface DispatchEnforcer {
    public void dispatchApply(ToolUsable tool,
            int line, int col, String filename) throws InterruptedException;
}
