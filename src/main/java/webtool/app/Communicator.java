package webtool.app;

import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * The line protocol to the plug-in of the embedding IDE on this machine: it asks the IDE to edit
 * a file, tells it of saved files and asks for the servers it runs.
 */
public class Communicator {

    private static final int PORT = 8191;
    private static final String NL_UTF8 = "UTF-8";
    private static final String NL_EDIT = "EDIT ";
    private static final String NL_SAVE = "SAVE ";
    private static final String NL_SERVERS = "SERVERS";

    private static Socket socket;
    private static PrintWriter out;
    private static BufferedReader in;

    /** Whether the connection to the IDE is open. */
    public static synchronized boolean isRunning() {
        return socket != null && !socket.isClosed();
    }

    /** Connects to the plug-in of the IDE; where it does not answer, the program goes on without it. */
    public static synchronized void start() {
        if (isRunning()) {
            return;
        }
        try {
            socket = new Socket(InetAddress.getLoopbackAddress(), PORT);
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), NL_UTF8), true);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), NL_UTF8));
        } catch (IOException e) {
            AppLogger.logException(e);
            stop();
        }
    }

    private static synchronized void stop() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            AppLogger.logException(e);
        }
        socket = null;
        out = null;
        in = null;
    }

    private static synchronized boolean send(String line) {
        if (!isRunning()) {
            return false;
        }
        out.println(line);
        if (out.checkError()) {
            stop();
            return false;
        }
        return true;
    }

    /** Asks the IDE to open what the usable names in its editor. */
    public static void edit(Usable usable) {
        if (usable != null) {
            send(NL_EDIT + usable);
        }
    }

    /** Tells the IDE that the file of the given kind was saved, so it reads it anew. */
    public static void save(File file, String kind) {
        send(NL_SAVE + kind + " " + file.getAbsolutePath());
    }

    /** The servers the IDE runs, one a line up to an empty line; null without an IDE. */
    public static synchronized Vector<String> getAvailableServers() {
        if (!send(NL_SERVERS)) {
            return null;
        }
        Vector<String> servers = new Vector<String>();
        try {
            String line;
            while ((line = in.readLine()) != null && line.length() > 0) {
                servers.addElement(line);
            }
        } catch (IOException e) {
            AppLogger.logException(e);
            stop();
        }
        return servers;
    }
}
