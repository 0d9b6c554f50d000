package com.ellelia.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/** A titled border whose title greys out with the panel it surrounds. */
public class DisableableTitledBorder extends TitledBorder {
    public DisableableTitledBorder(String title) {
        super(title);
    }

    public DisableableTitledBorder(Border border, String title) {
        super(border, title);
    }

    public DisableableTitledBorder(Border border, String title, int justification, int position) {
        super(border, title, justification, position);
    }

    public void setEnabled(boolean enabled) {
        setTitleColor(enabled ? UIManager.getColor("TitledBorder.titleColor")
            : UIManager.getColor("Label.disabledForeground"));
    }

    /**
     * Greys the title out or back in and repaints the component it surrounds; the component's
     * own setEnabled calls this, so it leaves the component's state alone.
     */
    public void setEnabled(Component component, boolean enabled) {
        setEnabled(enabled);
        component.repaint();
    }

    public Color getTitleColor() {
        Color c = super.getTitleColor();
        return c != null ? c : UIManager.getColor("TitledBorder.titleColor");
    }
}
