package com.ellelia.gui;

/** Told when a dialog is closed with OK. */
public interface OkListener {
    public void onOk(Object okObject);
}
