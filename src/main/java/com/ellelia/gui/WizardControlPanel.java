/*
 * Lays out a wizard's Back, Next, Finish and Cancel buttons, each forwarding its click to one
 * method of the listener, with an optional message panel above and an optional extension panel.
 * getMsgPanel and getExtensionPanel are hooks a subclass overrides. They run inside this
 * constructor, before the subclass's own fields are initialized.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/** The Back, Next, Finish and Cancel buttons of a wizard, with room for a message and extras. */
public class WizardControlPanel extends JPanel {
    /**
     * The buttons are made and wired even when not shown, so the enabling setters and
     * getDefaultButton still work on them.
     */
    protected JButton backButton = new JButton(GuiConstants.get("back"));
    protected JButton nextButton = new JButton(GuiConstants.get("next"));
    protected JButton finishButton = new JButton(GuiConstants.get("finish"));
    protected JButton cancelButton = new JButton(GuiConstants.get("cancel"));

    /** With hasControl, the buttons are shown; with showMsgPanel, the message panel is too. */
    public WizardControlPanel(final WizardControlListener listener, boolean hasControl, boolean showMsgPanel) {
        super(new BorderLayout());
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listener.back();
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listener.next();
            }
        });
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listener.finish();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listener.cancel();
            }
        });
        // The message panel goes in only when asked for and when a subclass supplies one.
        if (showMsgPanel && getMsgPanel() != null) {
            add(getMsgPanel(), BorderLayout.NORTH);
        }
        JPanel south = new JPanel(new BorderLayout());
        if (getExtensionPanel() != null) {
            south.add(getExtensionPanel(), BorderLayout.NORTH);
        }
        // Without hasControl the panel holds at most the extension panel.
        if (hasControl) {
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(backButton);
            buttons.add(nextButton);
            buttons.add(finishButton);
            buttons.add(cancelButton);
            // Placed east so the buttons stay at the right edge, beside any extension panel above
            // them.
            south.add(buttons, BorderLayout.EAST);
        }
        add(south, BorderLayout.SOUTH);
    }

    /** A panel of messages above the buttons; none here. */
    protected JPanel getMsgPanel() {
        return null;
    }

    /** A panel beside the buttons; none here. */
    protected JPanel getExtensionPanel() {
        return null;
    }

    public void setEnabledBackButton(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public void setEnabledNextButton(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void setEnabledFinishButton(boolean enabled) {
        finishButton.setEnabled(enabled);
    }

    /**
     * Next while it can be used, otherwise Finish, whether or not Finish is enabled.
     */
    public JButton getDefaultButton() {
        return nextButton.isEnabled() ? nextButton : finishButton;
    }
}
