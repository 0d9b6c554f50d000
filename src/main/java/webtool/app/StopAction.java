/*
 * Offers a toolbar "Stop" action that interrupts the application's current lock.
 */
package webtool.app;

import com.ellelia.app.Lock;
import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

public class StopAction extends ToolBarAction {
    private static final String NL_STOP = "Stop";

    public StopAction() {
        super(NL_STOP);
    }

    public void actionPerformed(final ActionEvent e) {
        WebtoolApp app = WebtoolApp.getWebtoolApp();
        Lock lock = app.getLock();
        // When getLock returns null, the action does nothing.
        if (lock != null) {
            lock.interrupt();
        }
    }
}
