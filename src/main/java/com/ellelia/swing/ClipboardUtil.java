/*
 * Builds a cut, copy, paste and select-all popup for a text component and shows it on the
 * platform's popup click. Each menu is made anew at the click, so its enabled items follow the
 * text's state at that moment.
 */
package com.ellelia.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/** Gives text fields a popup menu to cut, copy, paste and select all. */
public class ClipboardUtil {
    private ClipboardUtil() {
    }

    /**
     * Builds the menu from the text's state now, and every action works on the same text component
     * given here.
     */
    public static JPopupMenu createPopupMenu(final JTextComponent text) {
        JPopupMenu menu = new JPopupMenu();
        // Cut and paste change the text, so they need a field that is both editable and enabled;
        // copy needs only a selection.
        boolean editable = text.isEditable() && text.isEnabled();
        // Equal start and end mean only a caret, with nothing selected.
        boolean selected = text.getSelectionStart() != text.getSelectionEnd();
        JMenuItem item = new JMenuItem(SwingConstants.get("cut"));
        item.setEnabled(editable && selected);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                text.cut();
            }
        });
        menu.add(item);
        item = new JMenuItem(SwingConstants.get("copy"));
        item.setEnabled(selected);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                text.copy();
            }
        });
        menu.add(item);
        item = new JMenuItem(SwingConstants.get("paste"));
        item.setEnabled(editable);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                text.paste();
            }
        });
        menu.add(item);
        menu.addSeparator();
        item = new JMenuItem(SwingConstants.get("select.all"));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Focus comes first so that the selection is shown in the field.
                text.requestFocus();
                text.selectAll();
            }
        });
        menu.add(item);
        return menu;
    }

    /** Shows the clipboard menu on a right click in the text. */
    public static void addMenu(final JTextComponent text) {
        text.addMouseListener(new MouseAdapter() {
            // Both press and release are checked because platforms differ in which one is the
            // popup trigger.
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            public void mouseReleased(MouseEvent e) {
                popup(e);
            }

            private void popup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    createPopupMenu(text).show(text, e.getX(), e.getY());
                }
            }
        });
    }
}
