/*
 * Renders list entries with the default label, adding the entry's own icon where it is an
 * IconProvider.
 */
package com.ellelia.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/** Renders list entries with their icon where they are IconProviders. */
public class IconListCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        // The default renderer supplies a JLabel with the text and selection colours; only the
        // icon is changed here.
        JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof IconProvider) {
            label.setIcon(((IconProvider)value).getIcon());
        }
        return label;
    }
}
