package com.ellelia.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/** A line-based session over a socket (telnet style), echoing what passes when an echo is set. */
public class TelnetConnection {

    /** Milliseconds a connect or read may take; 0 waits forever. */
    public static int defaultTimeout = 60000;

    private static final String NL_CHARSET = "ISO-8859-1";
    private static final String NL_CRLF = "\r\n";

    protected String host;
    protected int port;
    protected TelnetEcho echo;
    protected Socket socket;
    private BufferedReader in;
    private OutputStream out;
    private boolean quiet = false;

    public TelnetConnection(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void setEcho(TelnetEcho echo) {
        this.echo = echo;
    }

    /** While set, nothing of the session is echoed. */
    public void shutup(boolean quiet) {
        this.quiet = quiet;
    }

    protected void openSocket() throws IOException, InterruptedException {
        if (echo != null) {
            echo.connect(host);
        }
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), defaultTimeout < 0 ? 0 : defaultTimeout);
            socket.setSoTimeout(defaultTimeout < 0 ? 0 : defaultTimeout);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), NL_CHARSET));
            out = socket.getOutputStream();
        } catch (IOException e) {
            try {
                closeSocket();
            } catch (IOException ignored) {
                // the connect failure is the one reported
            }
            throw e;
        }
        checkInterrupted();
    }

    protected void closeSocket() throws IOException {
        if (socket != null) {
            try {
                socket.close();
            } finally {
                socket = null;
                if (echo != null) {
                    echo.disconnect();
                }
            }
        }
    }

    public boolean isConnected() {
        return socket != null;
    }

    /** Sends one line; the text echoed may differ from the one sent, as for a password. */
    protected void sendLine(String line, String shown) throws IOException, InterruptedException {
        checkInterrupted();
        if (socket == null) {
            throw new IOException(NetConstants.get("not.connected.compound", host));
        }
        output(shown);
        out.write((line + NL_CRLF).getBytes(NL_CHARSET));
        out.flush();
    }

    protected void sendLine(String line) throws IOException, InterruptedException {
        sendLine(line, line);
    }

    /** The next line from the peer; an IOException at the end of the stream. */
    protected String readLine() throws IOException, InterruptedException {
        checkInterrupted();
        String line;
        try {
            line = in.readLine();
        } catch (InterruptedIOException e) {
            throw new IOException(NetConstants.get("timed.out.compound", host));
        }
        if (line == null) {
            throw new IOException(NetConstants.get("connection.closed.compound", host));
        }
        output(line);
        return line;
    }

    protected void output(String s) {
        if (echo != null && !quiet) {
            echo.output(s);
        }
    }

    protected static void checkInterrupted() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }
}
