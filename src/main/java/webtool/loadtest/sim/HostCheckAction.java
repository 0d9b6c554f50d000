/*
 * Checks each machine of a load test by opening a TCP connection to its host and port within five
 * seconds, then records the outcome in the simulator's instance state. CheckAction calls check
 * once per item on its worker thread and lists the returned texts.
 */
package webtool.loadtest.sim;

import com.ellelia.simulator.Instance;
import com.ellelia.simulator.InstanceInfo;
import com.ellelia.simulator.Simulator;
import com.ellelia.starter.view.HostProgressView;

import java.awt.Frame;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

import webtool.app.WebtoolConstants;

/** Verifies the machines of a load test: each one's load-test server must answer on its port; the machine's state follows. */
public class HostCheckAction extends CheckAction {

    private static final String STR_REACHABLE = WebtoolConstants.get("machine.reachable");
    /**
     * A host that neither accepts nor refuses within 5000 ms counts as unreachable.
     */
    private static final int TIMEOUT_MS = 5000;

    /**
     * With a version such as X, a reachable result reads the reachable text followed by " (X)";
     * null adds nothing.
     */
    private final String version;

    public HostCheckAction(Frame owner, HostProgressView progressView, String title, String version, Vector instances) {
        super(owner, progressView, title, instances);
        this.version = version;
    }

    /** The machine of this application answers at once; another must accept a connection on its port. */
    protected String check(Object item) {
        // Items must be InstanceInfo objects; any other type throws ClassCastException here.
        InstanceInfo info = (InstanceInfo) item;
        boolean reachable = true;
        String problem = null;
        // An item equal to the info createMasterInstance returns skips the socket test and counts
        // as reachable.
        if (!info.equals(InstanceInfo.createMasterInstance())) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(info.getHost(), info.getPort()), TIMEOUT_MS);
            } catch (IOException e) {
                reachable = false;
                problem = e.getMessage();
            } finally {
                // Closed whether or not connect succeeded; a failure to close is ignored because
                // the result is already known.
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }
        Instance instance = Simulator.instance().getInstance(info);
        // A RUNNING instance keeps its state; any other becomes READY or UNREACHABLE from this
        // check.
        if (instance != null && instance.getState() != Instance.RUNNING) {
            instance.setState(reachable ? Instance.READY : Instance.UNREACHABLE);
        }
        return reachable ? STR_REACHABLE + (version == null ? "" : " (" + version + ")")
            : WebtoolConstants.get("machine.unreachable.compound", problem);
    }
}
