package com.ellelia.gui;

import java.awt.Component;

/** Something that makes the control that edits it. */
public interface ControlFactory {
    public Component createControl();
}
