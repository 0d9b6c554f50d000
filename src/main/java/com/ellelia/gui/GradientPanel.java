package com.ellelia.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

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

    protected void paintComponent(Graphics g) {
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
