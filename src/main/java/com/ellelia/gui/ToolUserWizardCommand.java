package com.ellelia.gui;

import com.ellelia.tool.Tool;

/** A wizard command that works with the tool that the choice made. */
public abstract class ToolUserWizardCommand extends WizardCommand {
    protected Tool tool;

    public void setTool(Tool tool) {
        this.tool = tool;
    }

    public Tool getTool() {
        return tool;
    }
}
