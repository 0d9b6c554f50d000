package com.ellelia.gui;

import javax.swing.Icon;

/** Something shown with an icon of its own. */
public interface IconProvider {
    public Icon getIcon();
}
