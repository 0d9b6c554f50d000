package com.ellelia.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Draws small icons: dots and circles of a colour, and icons marked with them or greyed out. */
public class IconUtil {
    private IconUtil() {
    }

    private static BufferedImage newImage(int w, int h) {
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    private static Graphics2D graphics(BufferedImage image) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g;
    }

    /** A dot of the colour on the background; with shaded, lit from the top left. */
    public static Image getDot(int size, Color color, Color background, boolean shaded) {
        BufferedImage image = newImage(size, size);
        Graphics2D g = graphics(image);
        g.setColor(color);
        g.fillOval(0, 0, size - 1, size - 1);
        if (shaded) {
            g.setColor(color.brighter().brighter());
            g.fillOval(size / 4, size / 4, Math.max(1, size / 4), Math.max(1, size / 4));
            g.setColor(color.darker());
            g.drawOval(0, 0, size - 1, size - 1);
        }
        g.dispose();
        return image;
    }

    /** A ring of the colour, the background showing inside it. */
    public static Image getCircle(int size, Color color, Color background) {
        BufferedImage image = newImage(size, size);
        Graphics2D g = graphics(image);
        g.setColor(background);
        g.fillOval(0, 0, size - 1, size - 1);
        g.setColor(color);
        g.drawOval(0, 0, size - 1, size - 1);
        g.dispose();
        return image;
    }

    private static ImageIcon overlay(ImageIcon icon, Image mark) {
        int w = icon.getIconWidth();
        int h = icon.getIconHeight();
        BufferedImage image = newImage(w, h);
        Graphics2D g = graphics(image);
        g.drawImage(icon.getImage(), 0, 0, null);
        g.drawImage(mark, w - mark.getWidth(null), h - mark.getHeight(null), null);
        g.dispose();
        return new ImageIcon(image);
    }

    /** The icon with a ring of the colour at its bottom right. */
    public static ImageIcon circledImage(int size, Color color, Color background, ImageIcon icon) {
        return overlay(icon, getCircle(size, color, background));
    }

    /** The icon with a dot of the colour at its bottom right. */
    public static ImageIcon dottedImage(int size, Color color, Color background, boolean shaded, ImageIcon icon) {
        return overlay(icon, getDot(size, color, background, shaded));
    }

    /** The icon greyed out. */
    public static ImageIcon disable(ImageIcon icon) {
        return new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
    }

    /** The icon with a small arrow at its bottom right, the mark of a button with a menu. */
    public static ImageIcon addMenuBadge(ImageIcon icon) {
        int w = icon.getIconWidth();
        int h = icon.getIconHeight();
        BufferedImage image = newImage(w + 5, h);
        Graphics2D g = graphics(image);
        g.drawImage(icon.getImage(), 0, 0, null);
        g.setColor(Color.black);
        int x = w;
        int y = h - 3;
        g.fillPolygon(new int[] {x, x + 5, x + 2}, new int[] {y, y, y + 3}, 3);
        g.dispose();
        return new ImageIcon(image);
    }

    /** A blank square icon of the size, which keeps menu items aligned. */
    public static Icon emptySquare(int size) {
        return new ImageIcon(newImage(size, size));
    }

    /** The name of the icon of a class: its name without the package. */
    public static String getDefaultIconName(Class c) {
        String name = c.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
