package com.ellelia.gui;

import javax.swing.Icon;

/** A choice of a wizard's list that runs a command when it is chosen. */
public class ExecutableConfiguration {
    private static final String NL_PLEASE_MAKE_SELECTION = "please.make.selection";
    private static final String NL_NO_DESCRIPTION = "no.description";

    private String name;
    private Icon icon;
    private boolean preferred;
    private String detailedDescriptionKey;
    private WizardCommand command;

    public ExecutableConfiguration(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public void setDetailedDescriptionKey(String key) {
        detailedDescriptionKey = key;
    }

    /** The text under the description key: without a key, the request for a choice. */
    public String getDetailedDescription() {
        if (detailedDescriptionKey == null) {
            return GuiConstants.get(NL_PLEASE_MAKE_SELECTION);
        }
        String text = GuiConstants.get(detailedDescriptionKey);
        return text.equals(detailedDescriptionKey) ? GuiConstants.get(NL_NO_DESCRIPTION) : text;
    }

    public void setCommand(WizardCommand command) {
        this.command = command;
    }

    public WizardCommand getCommand() {
        return command;
    }

    /** Runs the command of the choice, where it has one. */
    public void execute() {
        if (command != null) {
            command.execute();
        }
    }

    public String toString() {
        return name;
    }
}
