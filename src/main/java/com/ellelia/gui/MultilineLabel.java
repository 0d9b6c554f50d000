/*
 * Shows wrapped, read-only text that looks like a label: no focus, no border or background, word
 * wrapping and the label font.
 */
package com.ellelia.gui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/** A label whose text wraps over several lines. */
public class MultilineLabel extends JTextArea {
    public MultilineLabel(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setFont(UIManager.getFont("Label.font"));
        setBorder(null);
    }
}
