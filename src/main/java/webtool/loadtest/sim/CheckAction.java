/*
 * Runs a check over a list of items on a daemon thread while a non-modal dialog shows a progress
 * view, then lists one result line per item in a message box. Subclasses supply check. The start
 * method sets up the parent and the dialog before the worker thread begins, so both are set when
 * run and its queued tasks read them. The worker touches Swing only through invokeLater, so
 * progress steps and the final dispose-and-message run on the event thread in the order they were
 * queued.
 */
package webtool.loadtest.sim;

import com.ellelia.starter.view.HostProgressView;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Checks the items of a load-test configuration one after the other on its own thread, showing its progress, then shows what it found. */
abstract class CheckAction implements Runnable {

    private final Frame owner;
    protected final HostProgressView progressView;
    private final String title;
    /**
     * Read by index on the worker thread; each element's toString names it in the progress view
     * and in the results.
     */
    protected final Vector items;
    private Container parent;
    private JDialog dialog;

    CheckAction(Frame owner, HostProgressView progressView, String title, Vector items) {
        this.owner = owner;
        this.progressView = progressView;
        this.title = title;
        this.items = items;
    }

    /** Shows the progress over the parent and starts checking. */
    public void start(Container parent) {
        this.parent = parent;
        dialog = new JDialog(owner, title, false);
        dialog.getContentPane().add(progressView, BorderLayout.CENTER);
        dialog.setSize(350, 100);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        // Daemon, so a check still running does not keep the JVM from exiting.
        Thread t = new Thread(this, title);
        t.setDaemon(true);
        t.start();
    }

    public void run() {
        // Two items a and b whose checks return ok give "a: ok" and "b: ok", each ending in a
        // newline.
        final StringBuffer results = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            step(item.toString());
            String result = check(item);
            step(item.toString());
            results.append(item).append(": ").append(result).append('\n');
        }
        // Queued after every step call, so the dialog closes only after the last progress step has
        // run.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.dispose();
                JOptionPane.showMessageDialog(parent, results.toString(), title, JOptionPane.INFORMATION_MESSAGE);
            }
        });
    }

    /**
     * Progress goes through the event queue because run executes on the worker thread.
     */
    private void step(final String name) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressView.step(name);
            }
        });
    }

    /** Checks one item and tells what was found. */
    protected abstract String check(Object item);
}
