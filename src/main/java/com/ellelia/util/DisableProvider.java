package com.ellelia.util;

/** Something the user can switch off. */
public interface DisableProvider {

    boolean isEnabled();

    void setEnabled(boolean enabled);
}
