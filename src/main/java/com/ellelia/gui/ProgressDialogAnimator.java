package com.ellelia.gui;

import javax.swing.SwingUtilities;

/**
 * Moves the bar of a ProgressDialog while a job of unknown length runs: each period it goes a
 * part of the way left towards the end, and it fills when the job is finished.
 */
public class ProgressDialogAnimator extends Thread {
    private ProgressDialog dialog;
    private double max;
    private long period;
    private double done;
    private volatile boolean finished;

    public ProgressDialogAnimator(ProgressDialog dialog, double max, long period) {
        this.dialog = dialog;
        this.max = max;
        this.period = period;
        setDaemon(true);
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
        if (finished) {
            show(max);
        }
    }

    private void show(final double value) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (finished && value != max) {
                    return;
                }
                dialog.setProgress(value / max);
            }
        });
    }

    public void run() {
        while (!finished) {
            done += (max - done) / 50;
            show(done);
            try {
                Thread.sleep(period);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
