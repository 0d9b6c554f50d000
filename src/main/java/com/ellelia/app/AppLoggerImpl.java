/*
 * Carries the Logger calls to the static App methods and to message posting on the current App. It
 * prints to standard output when there is no current application.
 */
package com.ellelia.app;

import com.ellelia.util.BasicMessage;
import com.ellelia.util.Logger;
import com.ellelia.util.MessageCollector;

/** Sends what AppLogger reports to the current application. */
public class AppLoggerImpl implements Logger {

    public void firewall(String msg) {
        App.firewall(msg);
    }

    public void logException(Throwable t) {
        App.logException(t);
    }

    /**
     * The id itself becomes the message text, posted to the collector or else shown. Any throwable
     * is logged after that.
     */
    public void logUniqueMessage(MessageCollector collector, String id, Throwable t) {
        if (collector != null) {
            collector.post(new BasicMessage(id));
        } else {
            showMessage(id);
        }
        if (t != null) {
            logException(t);
        }
    }

    public void showMessage(String msg) {
        post(new BasicMessage(msg));
    }

    /** A message of a JOptionPane type is shown as a popup. */
    public void showMessage(String msg, int type) {
        post(new PopupMessage(msg));
    }

    public void showMessage(String msg, String titleID) {
        post(new PopupMessage(msg));
    }

    /**
     * App.getApp() can return null; the message is then printed through its toString.
     */
    private void post(BasicMessage m) {
        App app = App.getApp();
        if (app != null) {
            app.post(m);
        } else {
            System.out.println(m);
        }
    }
}
