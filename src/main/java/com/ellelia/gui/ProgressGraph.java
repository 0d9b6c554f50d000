/*
 * Keeps a fixed-length window of (x, y) points for each line; updateGraph fills it and, once it is
 * full, shifts it left to drop the oldest point. Each update repaints the inner Plot, which scales
 * every line into one shared box. That box runs from the smallest to the largest x of any line,
 * and from the lowest y, or the locked minimum, to the highest y. Updates and painting take the
 * same lock on the ProgressGraph, so a paint never sees a half-shifted array. The setters only
 * change fields and do not repaint the plot.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A graph of several lines of the last values given, such as memory over time, redrawn as they come. */
public class ProgressGraph {
    /**
     * Line l is drawn in COLORS[l % 4], so a fifth line reuses red.
     */
    private static final Color[] COLORS = {Color.red, Color.blue, Color.green.darker(), Color.magenta};
    /**
     * Pixels kept free around the plot box on every side; the value labels sit in the left or
     * right margin.
     */
    private static final int MARGIN = 40;

    private int length;
    private long[][] xs;
    private long[][] ys;
    private int[] counts;
    /**
     * HSB brightness of the grey background: 1 gives white, 0 gives black.
     */
    private float brightness = 1.0f;
    private boolean showGrid;
    private boolean rightTicks;
    private boolean lockMinY;
    private double minY;
    private boolean drawDots = true;
    private int delay;
    private JLabel xLabel = new JLabel(" ");
    private JLabel yLabel = new JLabel(" ");
    private Plot plot = new Plot();

    public ProgressGraph(int lines, int length) {
        this.length = length;
        xs = new long[lines][length];
        ys = new long[lines][length];
        counts = new int[lines];
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setRightTicks(boolean rightTicks) {
        this.rightTicks = rightTicks;
    }

    /** With lock, the y axis starts at min whatever the values. */
    public void setLockMinY(boolean lock, double min) {
        lockMinY = lock;
        minY = min;
    }

    public void setDrawDots(boolean drawDots) {
        this.drawDots = drawDots;
    }

    /** The time between values, in milliseconds. */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    public void setXLabel(String text) {
        xLabel.setText(text);
    }

    public void setYLabel(String text) {
        yLabel.setText(text);
    }

    /** A panel of the given size that shows the graph, with its labels above and below. */
    public JPanel createGraph(int width, int height) {
        JPanel panel = new JPanel(new BorderLayout());
        plot.setPreferredSize(new Dimension(width, height));
        panel.add(yLabel, BorderLayout.NORTH);
        JPanel center = new JPanel(new BorderLayout());
        center.add(plot, BorderLayout.CENTER);
        center.add(xLabel, BorderLayout.SOUTH);
        panel.add(center, BorderLayout.CENTER);
        return panel;
    }

    /** Adds the point to the line, dropping the oldest where the line is full. */
    public synchronized void updateGraph(int line, long x, long y) {
        // Example with length 3 and x values 1, 2, 3: the copy leaves 2, 3 in the first two slots,
        // and a new x of 4 is written at index 2, giving 2, 3, 4. The line must lie in 0 to lines
        // - 1.
        if (counts[line] == length) {
            System.arraycopy(xs[line], 1, xs[line], 0, length - 1);
            System.arraycopy(ys[line], 1, ys[line], 0, length - 1);
            counts[line]--;
        }
        xs[line][counts[line]] = x;
        ys[line][counts[line]] = y;
        counts[line]++;
        // repaint only schedules a paint on the event thread, so updateGraph may be called from
        // any thread.
        plot.repaint();
    }

    private class Plot extends JComponent {
        protected void paintComponent(Graphics g) {
            synchronized (ProgressGraph.this) {
                paintGraph((Graphics2D)g);
            }
        }

        private void paintGraph(Graphics2D g) {
            int w = getWidth() - 2 * MARGIN;
            int h = getHeight() - 2 * MARGIN;
            g.setColor(Color.getHSBColor(0f, 0f, brightness));
            g.fillRect(0, 0, getWidth(), getHeight());
            long minX = Long.MAX_VALUE;
            long maxX = Long.MIN_VALUE;
            // With lockMinY the bottom of the box is minY even when a value is lower; such a point
            // is drawn below the box.
            double lo = lockMinY ? minY : Double.MAX_VALUE;
            double hi = -Double.MAX_VALUE;
            for (int l = 0; l < counts.length; l++) {
                for (int i = 0; i < counts[l]; i++) {
                    minX = Math.min(minX, xs[l][i]);
                    maxX = Math.max(maxX, xs[l][i]);
                    if (!lockMinY) {
                        lo = Math.min(lo, ys[l][i]);
                    }
                    hi = Math.max(hi, ys[l][i]);
                }
            }
            // minX > maxX only when no line has any point yet; nothing is drawn either when the
            // component is smaller than its margins, leaving just the background.
            if (minX > maxX || w <= 0 || h <= 0) {
                return;
            }
            // When all y values are equal the scale would divide by zero; widening the range by
            // one draws them along the bottom edge.
            if (hi <= lo) {
                hi = lo + 1;
            }
            // In the same way, a single x value gives a span of 1 and puts every point on the left
            // edge.
            long spanX = Math.max(1, maxX - minX);
            g.setColor(Color.gray);
            g.drawRect(MARGIN, MARGIN, w, h);
            if (showGrid) {
                for (int i = 1; i < 10; i++) {
                    g.drawLine(MARGIN, MARGIN + h * i / 10, MARGIN + w, MARGIN + h * i / 10);
                    g.drawLine(MARGIN + w * i / 10, MARGIN, MARGIN + w * i / 10, MARGIN + h);
                }
            }
            g.setColor(Color.black);
            int tickX = rightTicks ? MARGIN + w + 2 : 2;
            g.drawString(String.valueOf((long)hi), tickX, MARGIN + 4);
            g.drawString(String.valueOf((long)lo), tickX, MARGIN + h);
            for (int l = 0; l < counts.length; l++) {
                g.setColor(COLORS[l % COLORS.length]);
                int px = -1;
                int py = -1;
                for (int i = 0; i < counts[l]; i++) {
                    // Example: with w 400, minX 0 and spanX 200, x 50 maps to 40 + 100 = 140.
                    int x = MARGIN + (int)((xs[l][i] - minX) * w / spanX);
                    // Screen y grows downward, so the value is subtracted from the bottom.
                    // Example: with h 200, lo 0 and hi 100, y 25 maps to 40 + 200 - 50 = 190.
                    int y = MARGIN + h - (int)((ys[l][i] - lo) * h / (hi - lo));
                    // px stays -1 until the first point of the line is placed, so no segment leads
                    // into it.
                    if (px >= 0) {
                        g.drawLine(px, py, x, y);
                    }
                    if (drawDots) {
                        g.fillOval(x - 2, y - 2, 4, 4);
                    }
                    px = x;
                    py = y;
                }
            }
        }
    }
}
