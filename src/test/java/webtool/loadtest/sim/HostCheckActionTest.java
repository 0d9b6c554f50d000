/*
 * Checks that HostCheckAction.check reports a machine as reachable only while a server socket is
 * listening at its address and port. The test opens a local socket, checks, closes the socket and
 * checks again.
 */
package webtool.loadtest.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ellelia.simulator.InstanceInfo;
import com.ellelia.starter.view.HostProgressView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.Test;

import webtool.app.WebtoolConstants;

/** Verifying the machines of a load test. */
public class HostCheckActionTest {

    @Test
    public void machineIsReachableOnlyWhileItsServerListens() throws Exception {
        HostCheckAction action = new HostCheckAction(null, new HostProgressView(), "check", null, new Vector());
        // Port 0 takes any free port, which InstanceInfo then reads back, and the backlog of 1 is
        // enough for the single probe made while the socket listens.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        InstanceInfo info = new InstanceInfo("127.0.0.1", server.getLocalPort());
        assertEquals(WebtoolConstants.get("machine.reachable"), action.check(info));
        server.close();
        assertFalse(WebtoolConstants.get("machine.reachable").equals(action.check(info)));
    }
}
