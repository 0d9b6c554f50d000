/*
 * Listens on a TCP port in its own thread and hands each accepted connection to a new
 * ServerThread, numbering connections from 1. The static busy flag marks whether a connection has
 * already been handed out: the first one is started with busy=false and refreshes the console
 * status bar, and later ones are started with busy=true. When shutdown() sets stop, the loop ends,
 * the socket is closed, and the app exits.
 */
package webtool.app;

import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;

public class WebtoolServer extends Thread {

    private static final String SERVER_SHUTTING_DOWN =
                             WebtoolConstants.get("server.shutting.down");

    static volatile boolean stop = false;
    static boolean busy = false;

    WebtoolApp app;
    int         port;

    public WebtoolServer(WebtoolApp anApp, int aPort) {
        app = anApp;
        port = aPort;
    }

    public void run() {
        int id = 1;
        ServerSocket s = null;
        try {
            s = new ServerSocket(port);
            Object[] msgArgs = {Integer.toString(port)};
            AppLogger.showMessage(WebtoolConstants.get("server.ready.on.compound", msgArgs));
            // stop is read only between accepts, so a shutdown request takes effect once the next
            // connection arrives or accept throws.
            while (!stop) {
                try {
                    Socket incoming = s.accept();
                    // The same argument array is reused: it held the port for the ready message
                    // and now holds the connection id.
                    msgArgs[0] = Integer.toString(id);
                    AppLogger.showMessage(WebtoolConstants.get("spawning.connection.compound", msgArgs));
                    if (busy) new ServerThread(app, Thread.currentThread(), incoming, id,true, port).start();
                    else {
                        busy = true;
                        new ServerThread(app, Thread.currentThread(), incoming, id, false, port).start();
                        if (app.getWebtoolConsole() != null)
                            app.getWebtoolConsole().refreshStatusBar();
                    }
                    id++;
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            } 
        } catch (BindException e) {
            // A port already in use ends the thread with a message, but the finally block still
            // runs and app.exit() is not called.
            Object[] msgArgs = {Integer.toString(port)};
            AppLogger.showMessage(WebtoolConstants.get("unable.to.start.compound", msgArgs));
            return;
        } catch (IOException e) {
            AppLogger.logException(e);
            return;
        } finally {
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
        }

        AppLogger.showMessage(SERVER_SHUTTING_DOWN);
        app.exit();
    }

    static void shutdown() {
        stop = true;
    }

    /**
     * Runs the accept loop on the calling thread instead of starting a new one.
     */
    void startDirect() {
        run();
    }
}
