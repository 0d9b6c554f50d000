/*
 * Places a container's components row by row in a grid whose columns and rows can differ in size.
 * dims works out how many rows and columns the component count fills. size gathers each column's
 * width and each row's height from the components' preferred or minimum sizes, then totals them
 * with the insets and gaps. layoutContainer reuses those gathered sizes to set each component's
 * bounds, so cells always get preferred sizes, whatever size the container actually has.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/** A grid layout whose columns and rows take the width and height their widest cells need. */
public class AdaptableGridLayout extends GridLayout {
    public AdaptableGridLayout(int rows, int cols) {
        super(rows, cols);
    }

    /**
     * A positive row count wins and the column count is derived; otherwise rows are derived from
     * the columns. Each is a ceiling division: 7 components in 3 rows give (7 + 2) / 3 = 3
     * columns. Both results are raised to at least 1 so the arrays made from them are never empty.
     * Writes into the array passed in and returns it.
     */
    private int[] dims(Container parent, int[] rowsCols) {
        int n = parent.getComponentCount();
        int rows = getRows();
        int cols = getColumns();
        if (rows > 0) {
            cols = (n + rows - 1) / rows;
        } else {
            rows = (n + cols - 1) / Math.max(cols, 1);
        }
        rowsCols[0] = Math.max(rows, 1);
        rowsCols[1] = Math.max(cols, 1);
        return rowsCols;
    }

    /**
     * Fills widths and heights in place with the largest cell size per column and per row, so
     * layoutContainer can reuse them; component i sits at row i / cols, column i % cols. Example:
     * columns of 50 and 80 with hgap 5 and no insets give a width of 50 + 80 + 5 = 135.
     */
    private Dimension size(Container parent, boolean preferred, int[] widths, int[] heights) {
        int cols = widths.length;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
            int r = i / cols;
            int col = i % cols;
            widths[col] = Math.max(widths[col], d.width);
            heights[r] = Math.max(heights[r], d.height);
        }
        Insets in = parent.getInsets();
        int w = in.left + in.right + (cols - 1) * getHgap();
        int h = in.top + in.bottom + (heights.length - 1) * getVgap();
        for (int i = 0; i < widths.length; i++) {
            w += widths[i];
        }
        for (int i = 0; i < heights.length; i++) {
            h += heights[i];
        }
        return new Dimension(w, h);
    }

    public Dimension preferredLayoutSize(Container parent) {
        int[] rc = dims(parent, new int[2]);
        return size(parent, true, new int[rc[1]], new int[rc[0]]);
    }

    public Dimension minimumLayoutSize(Container parent) {
        int[] rc = dims(parent, new int[2]);
        return size(parent, false, new int[rc[1]], new int[rc[0]]);
    }

    public void layoutContainer(Container parent) {
        int[] rc = dims(parent, new int[2]);
        int[] widths = new int[rc[1]];
        int[] heights = new int[rc[0]];
        size(parent, true, widths, heights);
        Insets in = parent.getInsets();
        int y = in.top;
        for (int r = 0; r < heights.length; r++) {
            int x = in.left;
            for (int col = 0; col < widths.length; col++) {
                int i = r * widths.length + col;
                if (i < parent.getComponentCount()) {
                    parent.getComponent(i).setBounds(x, y, widths[col], heights[r]);
                }
                // Cells past the last component get no component but still move x on, so the
                // columns line up in every row.
                x += widths[col] + getHgap();
            }
            y += heights[r] + getVgap();
        }
    }
}
