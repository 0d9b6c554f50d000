package com.ellelia.gui;

import java.util.EventObject;

/** Tells that the input of a wizard page changed. */
public class WizardChangeEvent extends EventObject {
    public WizardChangeEvent(Object source) {
        super(source);
    }
}
