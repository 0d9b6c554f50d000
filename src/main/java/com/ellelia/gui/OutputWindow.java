/*
 * Collects written bytes until a newline or an explicit flush, then passes the finished text to
 * the event thread, which appends it to a frame built on first use. Write and flush are
 * synchronized, so text from several threads does not interleave inside the buffer. The frame and
 * text area are touched only from the event thread.
 */
package com.ellelia.gui;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** A stream whose text is shown in a window of its own, opened when the first line is written. */
public class OutputWindow extends OutputStream {
    private String title;
    private JFrame frame;
    private JTextArea text;
    private ByteArrayOutputStream line = new ByteArrayOutputStream();

    public OutputWindow(String title) {
        this.title = title;
    }

    public synchronized void write(int b) {
        line.write(b);
        if (b == '\n') {
            flush();
        }
    }

    public synchronized void flush() {
        if (line.size() == 0) {
            return;
        }
        final String s = line.toString();
        line.reset();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                show().append(s);
            }
        });
    }

    private JTextArea show() {
        if (frame == null) {
            text = new JTextArea(25, 80);
            text.setEditable(false);
            frame = new JFrame(title);
            frame.getContentPane().add(new JScrollPane(text));
            frame.pack();
        }
        // A JFrame's default close only hides it, so the next output shows the window again with
        // its earlier text still in it.
        if (!frame.isVisible()) {
            frame.setVisible(true);
        }
        return text;
    }
}
