package com.ellelia.gui;

/** Gives the id under which a tool's result window is kept. */
public interface ResultIDProvider {
    public Object getResultWindowID();
}
