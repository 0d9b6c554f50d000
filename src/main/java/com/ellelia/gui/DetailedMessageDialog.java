package com.ellelia.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A message box for long texts such as stack traces, shown in a scrolling area. */
public class DetailedMessageDialog {
    public void showMessageDialog(Component parent, String message, String title, int messageType) {
        JTextArea text = new JTextArea(message);
        text.setEditable(false);
        text.setCaretPosition(0);
        JScrollPane scroll = new JScrollPane(text);
        scroll.setPreferredSize(new Dimension(500, 300));
        JOptionPane.showMessageDialog(parent, scroll, title, messageType);
    }
}
