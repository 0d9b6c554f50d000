package com.ellelia.gui;

import javax.swing.AbstractAction;
import javax.swing.Action;

/** An action of the toolbar, registered under its name, which also names its icon. */
public abstract class ToolBarAction extends AbstractAction implements IconNameProvider {
    private String actionName;

    public ToolBarAction(String actionName) {
        this.actionName = actionName;
        putValue(Action.ACTION_COMMAND_KEY, actionName);
    }

    public String getActionName() {
        return actionName;
    }

    public String getIconName() {
        return actionName;
    }
}
