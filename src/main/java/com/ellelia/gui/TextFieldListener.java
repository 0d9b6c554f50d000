package com.ellelia.gui;

/** Told when the text of a TextFieldPanel changed. */
public interface TextFieldListener {
    public void textChanged();
}
