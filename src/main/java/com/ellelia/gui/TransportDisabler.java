package com.ellelia.gui;

/** A control whose transport changes disable other controls. */
public interface TransportDisabler {
    public void addTransportChangeListener(TransportDisablerListener listener);
}
