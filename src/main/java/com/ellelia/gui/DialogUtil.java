package com.ellelia.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/** Places dialogs on the screen. */
public class DialogUtil {
    private DialogUtil() {
    }

    /** Centres the dialog over the parent, or on the screen where there is no parent shown. */
    public static void centerDialog(Component parent, Window dialog) {
        Dimension size = dialog.getSize();
        Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        Rectangle area = screen;
        if (parent != null && parent.isShowing()) {
            area = new Rectangle(parent.getLocationOnScreen(), parent.getSize());
        }
        int x = area.x + (area.width - size.width) / 2;
        int y = area.y + (area.height - size.height) / 2;
        x = Math.max(screen.x, Math.min(x, screen.x + screen.width - size.width));
        y = Math.max(screen.y, Math.min(y, screen.y + screen.height - size.height));
        dialog.setLocation(x, y);
    }
}
