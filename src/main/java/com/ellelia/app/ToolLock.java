package com.ellelia.app;

import com.ellelia.gui.LockWatcher;
import com.ellelia.tool.Tool;

/** The lock taken while a tool runs. */
public class ToolLock extends Lock {

    public ToolLock(Tool tool, LockWatcher watcher) {
        super(tool.getName(), watcher);
    }
}
