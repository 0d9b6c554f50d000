package com.ellelia.gui;

/** Something shown with the icon of the given full resource name. */
public interface IconFullNameProvider {
    public String getIconFullName();
}
