package com.ellelia.gui;

/** Shows the progress of the application while it is locked for a run. */
public interface LockWatcher {
    public void setVisible(boolean visible);
    public boolean isVisible();
    public void showMessage(String text);
}
