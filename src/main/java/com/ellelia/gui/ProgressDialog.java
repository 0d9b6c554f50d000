package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/** A modal dialog with a progress bar, shown while a job runs in a thread of its own. */
public class ProgressDialog extends JDialog {
    private JProgressBar bar = new JProgressBar(0, 1000);

    public ProgressDialog(String title, Frame owner) {
        super(owner, title, true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().add(new JLabel(title), BorderLayout.NORTH);
        getContentPane().add(bar, BorderLayout.CENTER);
        ((javax.swing.JComponent)getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setSize(320, 100);
    }

    /** Sets the bar to the part done, from 0 to 1. */
    public void setProgress(double done) {
        bar.setValue((int)(Math.max(0.0, Math.min(1.0, done)) * 1000));
    }

    /** Runs the job in a thread of its own while the dialog shows; returns when the job is done. */
    public void doAction(final Runnable job) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    job.run();
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            setVisible(false);
                            dispose();
                        }
                    });
                }
            }
        });
        thread.start();
        DialogUtil.centerDialog(getOwner(), this);
        setVisible(true);
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
