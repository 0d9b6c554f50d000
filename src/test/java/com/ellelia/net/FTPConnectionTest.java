package com.ellelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ellelia.file.FileUtil;

/** Uploads, downloads and directory work against a small FTP server on 127.0.0.1 that keeps files in memory. */
public class FTPConnectionTest {

    private ServerSocket listener;
    /**
     * Maps a path to its content; a directory is stored as its path plus "/" with empty content,
     * which is how CWD tells that it exists.
     */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read later through getLocalPort.
        listener = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread() {
            public void run() {
                try {
                    // Sessions are served one after another on this thread, so a second connection
                    // waits until the first sends QUIT or closes.
                    while (true) {
                        serve(listener.accept());
                    }
                } catch (IOException e) {
                    // the server was closed
                }
            }
        };
        // As a daemon, the thread does not keep the JVM running.
        t.setDaemon(true);
        t.start();
    }

    @After
    public void stopServer() throws IOException {
        listener.close();
    }

    private FTPConnection connect() throws Exception {
        // The address is given as host:port, and the user and password are the ones serve answers
        // with 230.
        FTPConnection ftp = new FTPConnection("127.0.0.1:" + listener.getLocalPort());
        ftp.setUser("tester");
        ftp.setPassword("secret");
        ftp.connect();
        return ftp;
    }

    @Test
    public void uploadThenDownloadInAnotherDirectory() throws Exception {
        FTPConnection ftp = connect();
        assertEquals("/", ftp.pwd());
        // mkdirs leaves the connection in the last directory it made, as pwd then shows.
        assertTrue(ftp.mkdirs("site/pages"));
        assertEquals("/site/pages", ftp.pwd());
        ftp.setBinary();
        // The 15 bytes stored here are what SIZE reports.
        ftp.put(new ByteArrayInputStream("<html>hi</html>".getBytes("UTF-8")), "index.html");
        assertEquals(15, ftp.getSize("index.html"));
        assertTrue(ftp.chdir("/"));
        // The relative path is resolved against the current directory, "/".
        InputStream in = ftp.openDangerousInputStream("site/pages/index.html");
        FTPInputStreamConnection isc = new FTPInputStreamConnection(ftp, in);
        assertEquals("<html>hi</html>", new String(FileUtil.getBytes(isc.getStream()), "UTF-8"));
        // Closing the stream connection also closes the FTP connection.
        isc.close();
        assertFalse(ftp.isConnected());
    }

    @Test
    public void failuresAreReported() throws Exception {
        FTPConnection ftp = connect();
        // The server answers 550 to each of these; chdir and rm report it as false, while getSize
        // throws an IOException whose message carries the reply.
        assertFalse(ftp.chdir("missing"));
        assertFalse(ftp.rm("missing.txt"));
        try {
            ftp.getSize("missing.txt");
            fail("a size of a missing file");
        } catch (IOException e) {
            assertTrue(e.getMessage().indexOf("550") >= 0);
        }
        // The session must end here before the next connection can be accepted, since the server
        // handles one session at a time.
        ftp.disconnect();
        try {
            // This subclass sets only the user, which the server refuses with 530, and connect
            // throws an IOException with that reply.
            new FTPConnection("127.0.0.1:" + listener.getLocalPort()) {
                {
                    setUser("intruder");
                }
            }.connect();
            fail("a refused login");
        } catch (IOException e) {
            assertTrue(e.getMessage().indexOf("530") >= 0);
        }
    }

    /** One session of the test server: paths are kept absolute, directories exist when made. */
    private void serve(Socket s) throws IOException {
        // ISO-8859-1 maps each byte to one char, so control lines are read byte for byte.
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
        PrintWriter out = new PrintWriter(s.getOutputStream(), true);
        String cwd = "/";
        String user = null;
        String dataHost = null;
        int dataPort = 0;
        reply(out, "220 ready");
        String line;
        while ((line = in.readLine()) != null) {
            // The command is the text before the first space and the argument everything after it.
            // path makes the argument absolute against cwd, adding "/" unless cwd already ends
            // with one: cwd "/site" and "index.html" give "/site/index.html".
            String cmd = line.indexOf(' ') < 0 ? line : line.substring(0, line.indexOf(' '));
            String arg = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
            String path = arg.startsWith("/") ? arg : (cwd.endsWith("/") ? cwd : cwd + "/") + arg;
            if (cmd.equals("USER")) {
                user = arg;
                reply(out, "331 password");
            } else if (cmd.equals("PASS")) {
                reply(out, "tester".equals(user) && "secret".equals(arg) ? "230 in" : "530 denied");
            } else if (cmd.equals("PWD")) {
                reply(out, "257 \"" + cwd + "\"");
            } else if (cmd.equals("CWD")) {
                // A trailing slash is dropped except on the root, so "site/" and "site" name the
                // same directory key.
                String dir = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
                if (dir.equals("/") || files.containsKey(dir + "/")) {
                    cwd = dir;
                    reply(out, "250 ok");
                } else {
                    reply(out, "550 no directory");
                }
            } else if (cmd.equals("MKD")) {
                // MKD records the directory whether or not its parent exists, and leaves cwd
                // unchanged.
                files.put(path + "/", new byte[0]);
                reply(out, "257 made");
            } else if (cmd.equals("TYPE")) {
                reply(out, "200 type");
            } else if (cmd.equals("PORT")) {
                // The PORT argument is six comma-separated numbers: four address parts, then the
                // port's high and low byte, so 4,1 gives 4*256+1 = 1025.
                String[] p = arg.split(",");
                dataHost = p[0] + "." + p[1] + "." + p[2] + "." + p[3];
                dataPort = Integer.parseInt(p[4]) * 256 + Integer.parseInt(p[5]);
                reply(out, "200 port");
            } else if (cmd.equals("STOR") || cmd.equals("RETR")) {
                // A missing file fails before the 150 reply and before any data connection is
                // opened.
                if (cmd.equals("RETR") && !files.containsKey(path)) {
                    reply(out, "550 no file");
                    continue;
                }
                reply(out, "150 opening");
                // For STOR the server reads until the client closes the data connection; for RETR
                // it writes the bytes and then closes it, which marks the end of the download.
                Socket data = new Socket(dataHost, dataPort);
                if (cmd.equals("STOR")) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    FileUtil.copy(data.getInputStream(), bytes);
                    files.put(path, bytes.toByteArray());
                } else {
                    OutputStream os = data.getOutputStream();
                    os.write(files.get(path));
                    os.flush();
                }
                data.close();
                reply(out, "226 done");
            } else if (cmd.equals("SIZE")) {
                reply(out, files.containsKey(path) ? "213 " + files.get(path).length : "550 no file");
            } else if (cmd.equals("DELE")) {
                reply(out, files.remove(path) != null ? "250 deleted" : "550 no file");
            } else if (cmd.equals("QUIT")) {
                reply(out, "221 bye");
                break;
            } else {
                // Any command not handled above, including PASV, gets 502.
                reply(out, "502 not implemented");
            }
        }
        s.close();
    }

    /**
     * PrintWriter.println would use the platform line end, so CRLF is written explicitly and
     * flushed with each reply.
     */
    private static void reply(PrintWriter out, String text) {
        out.print(text + "\r\n");
        out.flush();
    }
}
