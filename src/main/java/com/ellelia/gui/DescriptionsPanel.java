package com.ellelia.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the description of the choice made in a wizard, or asks for a choice. */
public class DescriptionsPanel extends JPanel {
    private static final String STR_PLEASE_MAKE_SELECTION = GuiConstants.get("please.make.selection");

    private JTextArea descriptionText = new JTextArea(4, 30);

    public DescriptionsPanel() {
        super(new BorderLayout());
        descriptionText.setEditable(false);
        descriptionText.setLineWrap(true);
        descriptionText.setWrapStyleWord(true);
        add(new JScrollPane(descriptionText), BorderLayout.CENTER);
        updateDescription(null);
    }

    /** Shows the text, or the request for a choice where it is blank. */
    public void updateDescription(String text) {
        if (text == null || text.trim().length() == 0) {
            text = STR_PLEASE_MAKE_SELECTION;
        }
        descriptionText.setText(text);
        descriptionText.setCaretPosition(0);
    }
}
