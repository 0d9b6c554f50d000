/*
 * Writes telnet session events into a text result window: output text goes in unchanged, connect
 * writes a localized start message naming the host, and disconnect and timeout append localized
 * messages and then allow the window to be deleted.
 */
package webtool.app;

import com.ellelia.gui.TextResultWindow;
import com.ellelia.net.TelnetEcho;

// /////////////////////////////////////////////////////////////////////////////
//
// This class will print the output of the command...
//
// /////////////////////////////////////////////////////////////////////////////
class TelnetEchoer implements TelnetEcho {
    TextResultWindow out;

    /**
     * Both messages are looked up once, when the class loads.
     */
    private static final String DISCONNECTED = WebtoolConstants.get("disconnected");

    private static final String TIMEOUT = WebtoolConstants.get("timeout");

    TelnetEchoer(TextResultWindow out) {
        this.out = out;
    }

    public void output(String text) {
        out.append(text);
    }

    public void connect(final String host) {
        Object[] msgArgs = { host };
        out.append(WebtoolConstants.get("starting.telnet.session.compound", msgArgs) + "\n");
    }

    public void disconnect() {
        out.append(DISCONNECTED + "\n\n");
        out.allowDelete(true);
    }

    public void timeout() {
        out.append("\n" + TIMEOUT + "\n\n");
        out.allowDelete(true);
    }
}
