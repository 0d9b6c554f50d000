package com.ellelia.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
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
     * Enables or disables the container, everything in it, and the title of its border where
     * that is a DisableableTitledBorder.
     */
    public static void setEnabled(Container container, boolean enabled) {
        container.setEnabled(enabled);
        if (container instanceof JComponent) {
            Border b = ((JComponent)container).getBorder();
            if (b instanceof DisableableTitledBorder) {
                ((DisableableTitledBorder)b).setEnabled(enabled);
                container.repaint();
            }
        }
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof Container) {
                setEnabled((Container)children[i], enabled);
            } else {
                children[i].setEnabled(enabled);
            }
        }
    }

    public Color getTitleColor() {
        Color c = super.getTitleColor();
        return c != null ? c : UIManager.getColor("TitledBorder.titleColor");
    }
}
