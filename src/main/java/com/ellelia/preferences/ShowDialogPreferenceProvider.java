package com.ellelia.preferences;

/** Which dialogs the user still wants to see. */
public interface ShowDialogPreferenceProvider {

    boolean isShown(String dialogName);

    void setShown(String dialogName, boolean isShown);
}
