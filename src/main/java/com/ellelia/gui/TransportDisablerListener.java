package com.ellelia.gui;

/** Told when the transport of a control changed. */
public interface TransportDisablerListener {
    public void transportChanged();
}
