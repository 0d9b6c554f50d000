package com.ellelia.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import com.ellelia.app.App;
import com.ellelia.app.Preferences;

/**
 * A panel that paints its background as a gradient from startColor to endColor: orientation 0
 * paints it plain, 1 top to bottom, 2 left to right, 3 corner to corner.
 */
public class GradientPanel extends JPanel {
    protected Color startColor;
    protected Color endColor;
    protected int orientation;

    public GradientPanel() {
        super();
    }

    public GradientPanel(LayoutManager layout) {
        super(layout);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        setOpaque(orientation == 0);
        repaint();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setColors(Color start, Color end) {
        startColor = start;
        endColor = end;
        repaint();
    }

    /** The look preferences of the application, or null. */
    private static GUIPreferences getGUIPreferences() {
        Preferences prefs = App.getAppPreferences();
        return prefs == null ? null : prefs.getGUIPreferences();
    }

    /**
     * Paints the gradient set on the panel, or else the one of the look preferences where they
     * turn gradients on; a GradientListenerExcluder keeps a plain background.
     */
    protected void paintComponent(Graphics g) {
        int orientation = this.orientation;
        Color startColor = this.startColor;
        Color endColor = this.endColor;
        if (orientation == 0 && !(this instanceof GradientListenerExcluder)) {
            GUIPreferences prefs = getGUIPreferences();
            if (prefs != null && prefs.useGradientBackgrounds()) {
                orientation = prefs.getGradientOrientation();
                startColor = prefs.getDarkGradientStartColor();
                endColor = prefs.getDarkGradientEndColor();
            }
        }
        if (orientation == 0 || startColor == null || endColor == null) {
            super.paintComponent(g);
            return;
        }
        int w = getWidth();
        int h = getHeight();
        GradientPaint paint;
        if (orientation == 1) {
            paint = new GradientPaint(0, 0, startColor, 0, h, endColor);
        } else if (orientation == 2) {
            paint = new GradientPaint(0, 0, startColor, w, 0, endColor);
        } else {
            paint = new GradientPaint(0, 0, startColor, w, h, endColor);
        }
        Graphics2D g2 = (Graphics2D)g.create();
        g2.setPaint(paint);
        g2.fillRect(0, 0, w, h);
        g2.dispose();
    }
}
