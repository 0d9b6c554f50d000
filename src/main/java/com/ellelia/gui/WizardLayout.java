package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

/** Places the header, the page and the control panel of a wizard dialog. */
public class WizardLayout {
    public void layout(Container content, Component header, Component page, Component controls) {
        content.setLayout(new BorderLayout());
        content.add(header, BorderLayout.NORTH);
        content.add(page, BorderLayout.CENTER);
        if (controls != null) {
            content.add(controls, BorderLayout.SOUTH);
        }
    }
}
