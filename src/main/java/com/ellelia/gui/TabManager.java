package com.ellelia.gui;

/** The console part, offered as an application feature, that keeps the tabs of plug-ins. */
public interface TabManager {
    public void removeTab(String name);
}
