package com.ellelia.gui;

import javax.swing.JComponent;

/** Names the component that takes the focus next. */
public interface NextFocusProvider {
    public JComponent getNextFocus();
}
