package com.ellelia.gui;

import com.ellelia.help.HelpProvider;
import com.ellelia.tool.Tool;

/** A tool control that names the help page of its tool. */
public class HelpfulToolControl extends ToolControl implements HelpProvider {
    private String helpPage;

    public HelpfulToolControl(Tool tool, String helpPage) {
        this(tool, true, helpPage);
    }

    /** With createName, the name field is made at once, else the subclass makes it. */
    public HelpfulToolControl(Tool tool, boolean createName, String helpPage) {
        super(tool, createName);
        this.helpPage = helpPage;
    }

    public String getHelp() {
        return helpPage;
    }
}
