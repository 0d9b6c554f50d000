package webtool.app;

import com.ellelia.test.TestCase;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Talks to the program's socket server as another instance of the program does.
 */
public class WebtoolServerTest extends TestCase {

    private TestApp app;

    public WebtoolServerTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this);
    }

    protected void tearDown() throws Exception {
        app.exit();
        app = null;
        super.tearDown();
    }

    /**
     * A client is greeted, a second one is told the server is busy, preferences are handed over,
     * and after a shutdown the server stops at the next connection.
     */
    public void testSession() throws Exception {
        ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = probe.getLocalPort();
        probe.close();
        WebtoolServer server = new WebtoolServer(app, port);
        server.start();
        WebtoolClient client = null;
        for (int i = 0; client == null; i++) {
            try {
                client = new WebtoolClient("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                if (i > 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        try {
            new WebtoolClient("127.0.0.1", port);
            fail("a second client was served");
        } catch (BusyException e) {
            // expected
        }
        app.getWebtoolPreferences().setSMTPHost("mail.server");
        client.synchronizePrefs();
        assertEquals("mail.server", app.getWebtoolPreferences().getSMTPHost());
        client.shutdown();
        for (int i = 0; !WebtoolServer.stop && i < 100; i++) {
            Thread.sleep(100);
        }
        try {
            new WebtoolClient("127.0.0.1", port);
        } catch (java.io.IOException e) {
            // the server is closing
        }
        server.join(10000);
        assertFalse(server.isAlive());
        WebtoolServer.stop = false;
        WebtoolServer.busy = false;
    }
}
