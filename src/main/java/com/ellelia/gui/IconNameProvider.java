package com.ellelia.gui;

/** Something shown with the icon of the given name. */
public interface IconNameProvider {
    public String getIconName();
}
