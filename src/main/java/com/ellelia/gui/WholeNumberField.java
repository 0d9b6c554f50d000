/*
 * Keeps a text field to whole numbers within min and max by checking each insertion against the
 * text it would produce and refusing, with a beep, any insertion that fails. Removing text is not
 * checked, and getValue falls back to min when the text does not parse.
 */
package com.ellelia.gui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/** A text field that takes only whole numbers between a least and a greatest value. */
public class WholeNumberField extends JTextField {
    private int min;
    private int max;

    /** The listener, where not null, hears of every change of the number. */
    public WholeNumberField(int value, int min, int max, javax.swing.event.DocumentListener listener) {
        super();
        this.min = min;
        this.max = max;
        setText(String.valueOf(value));
        if (listener != null) {
            getDocument().addDocumentListener(listener);
        }
    }

    public int getValue() {
        try {
            return Integer.parseInt(getText());
        } catch (NumberFormatException e) {
            // Empty or unparsable text, as after the user clears the field, reads as min.
            return min;
        }
    }

    protected Document createDefaultModel() {
        return new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if (str == null) {
                    return;
                }
                String text = getText(0, getLength());
                // The insertion is judged by the whole text it would give, not by the inserted
                // part alone.
                String next = text.substring(0, offs) + str + text.substring(offs);
                try {
                    // Parsed as a long so that a number too big for an int is refused by the range
                    // test rather than by a failed parse.
                    long v = Long.parseLong(next);
                    // With min 10 and max 99, typing 5 is kept because a second digit can still
                    // bring it into range, typing 0 first is refused as zero, and 5 after 5 gives
                    // 55, which is kept; any text with as many digits as max that is still below
                    // min is refused.
                    if (v > max || (v < min && (v == 0 || next.length() >= String.valueOf(max).length()))) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }
                } catch (NumberFormatException e) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                super.insertString(offs, str, a);
            }
        };
    }
}
