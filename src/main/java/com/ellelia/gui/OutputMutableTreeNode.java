package com.ellelia.gui;

import java.awt.Component;

import com.ellelia.tool.NamedOutputProvider;
import com.ellelia.tool.OutputProvider;

/**
 * A tree node of an output tool, under the node of the tool whose output it takes; it keeps the
 * name of that output and the control of the tool once made.
 */
public class OutputMutableTreeNode extends ActiveMutableTreeNode {
    private String outputSourceName;
    private Component control;

    public OutputMutableTreeNode(Object output) {
        super(output);
    }

    public String getOutputSourceName() {
        return outputSourceName;
    }

    /** Takes the name of the output the node hangs from. */
    public void updateSourceName(OutputProvider provider) {
        outputSourceName = provider instanceof NamedOutputProvider
            ? ((NamedOutputProvider)provider).getOutputProviderName() : null;
    }

    /** The control of the output tool, made when first asked for where the tool makes one. */
    public Component getControl() {
        if (control == null && userObject instanceof ControlFactory) {
            control = ((ControlFactory)userObject).createControl();
        }
        return control;
    }
}
