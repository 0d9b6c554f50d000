package com.ellelia.gui.output;

import java.util.Vector;

import com.ellelia.gui.ExecutableConfigurationWizardState;
import com.ellelia.gui.GuiConstants;

/** The wizard state that offers the outputs a tool's result can be given to. */
public class OutputWizardState extends ExecutableConfigurationWizardState {
    public OutputWizardState(Vector lists) {
        super(GuiConstants.get("add.output"), GuiConstants.get("add.output.description"), lists);
    }
}
