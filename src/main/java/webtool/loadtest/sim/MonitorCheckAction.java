/*
 * Turns each monitor's current state into a localized text for the results list of CheckAction; it
 * contacts no monitor and only reads the state each one already holds.
 */
package webtool.loadtest.sim;

import com.ellelia.monitor.Monitor;
import com.ellelia.starter.view.HostProgressView;

import java.awt.Frame;
import java.util.Vector;

import webtool.app.WebtoolConstants;

/** Verifies the monitors of a load test and tells the state each one is in. */
public class MonitorCheckAction extends CheckAction {

    public MonitorCheckAction(Frame owner, HostProgressView progressView, String title, Vector monitors) {
        super(owner, progressView, title, monitors);
    }

    protected String check(Object item) {
        // A state other than the four named ones reports the unknown text.
        switch (((Monitor) item).getState()) {
            case Monitor.READY:
                return WebtoolConstants.get("monitor.ready");
            case Monitor.RUNNING:
                return WebtoolConstants.get("monitor.running");
            case Monitor.UNREACHABLE:
                return WebtoolConstants.get("monitor.unreachable");
            case Monitor.FAILED:
                return WebtoolConstants.get("monitor.failed");
            default:
                return WebtoolConstants.get("monitor.unknown");
        }
    }
}
