/*
 * Keeps its text in a read-only text area wrapped in a scroll pane; append adds to that text, and
 * getText and write return it whole.
 */
package com.ellelia.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A result window that shows plain text; the text is kept with or without a display. */
public class TextResultWindow extends ResultWindow {
    protected JTextArea textArea;
    protected JScrollPane component;

    public TextResultWindow(String title) {
        super(title);
        textArea = new JTextArea();
        textArea.setEditable(false);
        component = createScrollPane(textArea);
        // Listens to both press and release, because platforms differ in which one is the popup
        // trigger.
        textArea.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            public void mouseReleased(MouseEvent e) {
                popup(e);
            }
        });
    }

    private void popup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JPopupMenu menu = getPopupMenu(e);
            if (menu != null) {
                PopupUtil.show(menu, textArea, e.getX(), e.getY());
            }
        }
    }

    /**
     * Runs from the constructor before a subclass's own fields are set, so an override must not
     * rely on them.
     */
    protected JScrollPane createScrollPane(JComponent textArea) {
        return new JScrollPane(textArea);
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * Synchronized with setText and getText, so a reader on another thread never sees an append
     * half done.
     */
    public synchronized void append(String text) {
        textArea.append(text);
    }

    public synchronized void setText(String text) {
        textArea.setText(text);
    }

    public synchronized String getText() {
        return textArea.getText();
    }

    public void clear() {
        setText("");
    }

    public void write(Writer out) throws IOException {
        out.write(getText());
    }
}
