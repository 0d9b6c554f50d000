/*
 * Shows a bold title above a multi-line description inside a 6-pixel empty border on every side;
 * it holds no value and has nothing to apply.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A control that only shows a title and a description. */
public class ApplyableLabelConfigurationControl extends JPanel {
    public ApplyableLabelConfigurationControl(String title, String description) {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        JLabel titleLabel = new JLabel(title);
        // The bold font is derived from the label's current font, so face and size stay as the
        // look and feel set them.
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        add(titleLabel, BorderLayout.NORTH);
        add(new MultilineLabel(description), BorderLayout.CENTER);
    }
}
