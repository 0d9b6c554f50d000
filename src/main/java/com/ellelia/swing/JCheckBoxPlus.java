/*
 * Keeps the unknown state in a flag apart from the model's selected state, which it leaves as it
 * was. Painting lays a translucent grey wash over the box while the flag is set.
 */
package com.ellelia.swing;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JCheckBox;

/** A check box with a third, unknown state, shown greyed, that a click leaves for checked or not. */
public class JCheckBoxPlus extends JCheckBox {
    private boolean unknown;

    public JCheckBoxPlus(String text) {
        super(text);
    }

    public JCheckBoxPlus(String text, boolean selected) {
        super(text, selected);
    }

    public void setUnknownSelected() {
        unknown = true;
        repaint();
    }

    public boolean isUnknownSelected() {
        return unknown;
    }

    public void setSelected(boolean selected) {
        unknown = false;
        super.setSelected(selected);
    }

    protected void fireStateChanged() {
        // A pressed model means the user is clicking, so the click ends the unknown state before
        // listeners hear of it.
        if (unknown && getModel().isPressed()) {
            unknown = false;
        }
        super.fireStateChanged();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (unknown) {
            g.setColor(new Color(128, 128, 128, 96));
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}
