/*
 * Builds a modal dialog with a right-aligned OK button along its south edge that hides and
 * disposes it. A subclass puts its content in the centre with addContent and then calls display,
 * which sizes the dialog, centres it on its owner and shows it. Because the dialog is modal,
 * display returns only once OK or the window's own close has ended it.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** A modal dialog with an OK button under the content its subclass adds. */
public class OkDialog extends JDialog {
    protected JButton okButton;

    public OkDialog(String title) {
        this(null, title);
    }

    public OkDialog(Frame owner, String title) {
        super(owner, title, true);
        okButton = new JButton(OkCancelDialog.STR_OK);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Making OK the root pane's default button lets Enter close the dialog from any field that
        // does not consume Enter itself.
        getRootPane().setDefaultButton(okButton);
    }

    protected void addContent(Component content) {
        getContentPane().add(content, BorderLayout.CENTER);
    }

    public void display() {
        pack();
        DialogUtil.centerDialog(getOwner(), this);
        setVisible(true);
    }
}
