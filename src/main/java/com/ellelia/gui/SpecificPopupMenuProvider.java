package com.ellelia.gui;

import javax.swing.MenuElement;

/** A tool that adds items of its own to the menus of its button. */
public interface SpecificPopupMenuProvider {
    public void addSpecificPopupMenuItems(MenuElement menu);
}
