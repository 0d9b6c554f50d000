/*
 * Paints the gradient of a private GradientPanel behind the view, which is made transparent so
 * that the gradient shows through.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JViewport;

/** A viewport that paints the gradient of a GradientPanel behind a transparent view. */
public class GradientViewport extends JViewport {
    private GradientPanel background = new GradientPanel();

    public GradientViewport(Component view) {
        setView(view);
        if (view instanceof JComponent) {
            ((JComponent)view).setOpaque(false);
        }
    }

    public GradientPanel getBackgroundPanel() {
        return background;
    }

    protected void paintComponent(Graphics g) {
        // The panel sits in no container here and is painted directly, so it takes the viewport's
        // size and colour before each paint.
        background.setSize(getSize());
        background.setBackground(getBackground());
        background.paintComponent(g);
    }
}
