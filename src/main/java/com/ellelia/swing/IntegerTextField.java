/*
 * Filters every insertion through its own document, so typed or pasted text that is not a whole
 * number is refused, and it reads the text back with parseInt.
 */
package com.ellelia.swing;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/** A text field that takes digits only and gives its value as an int. */
public class IntegerTextField extends JTextField {
    public IntegerTextField() {
        super();
    }

    public IntegerTextField(int value) {
        super();
        setText(value);
    }

    protected Document createDefaultModel() {
        return new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if (str == null) {
                    return;
                }
                for (int i = 0; i < str.length(); i++) {
                    char ch = str.charAt(i);
                    // One bad character rejects the whole insertion. A minus passes only as the
                    // first character put at the very start: pasting "-12" at offset 0 is kept,
                    // while "1-2" is dropped.
                    if (!Character.isDigit(ch) && !(ch == '-' && offs == 0 && i == 0)) {
                        return;
                    }
                }
                super.insertString(offs, str, a);
            }
        };
    }

    /** The value, 0 where the field is empty or holds no number. */
    public int getInt() {
        try {
            return Integer.parseInt(getText().trim());
        } catch (NumberFormatException e) {
            // A lone "-" or digits past the int range land here and read as 0.
            return 0;
        }
    }

    public void setText(int value) {
        setText(String.valueOf(value));
    }
}
