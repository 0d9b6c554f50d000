/*
 * Drives an FTP control session over the line connection it inherits. Each command sends one line
 * and then calls readReply, which stores the reply's code and the text of its last line in
 * replyCode and replyText for the caller. Most operations check the reply's first digit with
 * expect and throw IOException when it differs. Transfers use active mode: openData has the server
 * connect back to a one-shot listener. Each transfer must then be ended with closeInputStream or
 * closeOutputStream, which reads the final reply, before the next command is sent.
 */
package com.ellelia.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import com.ellelia.file.FileUtil;

/** A client session with an FTP server: directories, transfers in active mode, sizes and dates. */
public class FTPConnection extends AbstractFTPConnection {

    /** Gives each new connection its echo; null for none. */
    public static FTPEchoFactory defaultEcho = null;

    /** The local host name sent to the server for data connections; null for the address in use. */
    public static String localhostname = null;

    private static final String NL_USER = "USER ";
    private static final String NL_PASS = "PASS ";
    /**
     * Passed to sendLine as the shown form of the PASS command instead of the line that carries
     * the password.
     */
    private static final String NL_PASS_HIDDEN = "PASS ****";
    private static final String NL_QUIT = "QUIT";
    private static final String NL_PWD = "PWD";
    private static final String NL_CWD = "CWD ";
    private static final String NL_MKD = "MKD ";
    private static final String NL_DELE = "DELE ";
    private static final String NL_TYPE_I = "TYPE I";
    private static final String NL_TYPE_A = "TYPE A";
    private static final String NL_PORT = "PORT ";
    private static final String NL_RETR = "RETR ";
    private static final String NL_STOR = "STOR ";
    private static final String NL_SIZE = "SIZE ";
    private static final String NL_MDTM = "MDTM ";
    private static final String NL_MDTM_FORMAT = "yyyyMMddHHmmss";

    /**
     * Set by each readReply. pwd, getSize and getLastModified read replyText right after their own
     * command, before another reply replaces it.
     */
    private int replyCode;
    private String replyText;
    private Socket dataSocket;
    private InputStream dataIn;
    private OutputStream dataOut;

    public FTPConnection(String host) {
        super(host);
        if (defaultEcho != null) {
            setEcho(defaultEcho.getFTPEcho(this));
        }
    }

    /** Opens the session and logs in. */
    public void connect() throws IOException, InterruptedException {
        openSocket();
        try {
            // The server's greeting must be a 2xx reply before login starts.
            expect(readReply(), 2);
            int code = command(NL_USER + getLoginUser(), null);
            // A 3xx reply to USER asks for a password. A 2xx reply means login is already
            // complete, and PASS is skipped.
            if (code / 100 == 3) {
                code = command(NL_PASS + getLoginPassword(), NL_PASS_HIDDEN);
            }
            expect(code, 2);
        } catch (IOException e) {
            closeSocket();
            throw e;
        }
    }

    public void disconnect() throws IOException, InterruptedException {
        if (!isConnected()) {
            return;
        }
        try {
            closeData();
            command(NL_QUIT, null);
        } finally {
            closeSocket();
        }
    }

    /** The current remote directory. */
    public String pwd() throws IOException, InterruptedException {
        expect(command(NL_PWD, null), 2);
        // The directory lies between the first and last double quote, and doubled quotes inside it
        // stand for one quote. For example, the text "/a""b" is current gives /a"b.
        int start = replyText.indexOf('"');
        int end = replyText.lastIndexOf('"');
        if (start < 0 || end <= start) {
            throw new IOException(replyText);
        }
        return replyText.substring(start + 1, end).replaceAll("\"\"", "\"");
    }

    public boolean chdir(String dir) throws IOException, InterruptedException {
        return command(NL_CWD + dir, null) / 100 == 2;
    }

    /** Changes to the directory, creating each missing part of the path on the way. */
    public boolean mkdirs(String path) throws IOException, InterruptedException {
        // An absolute path starts from the root and a relative one from the current directory.
        // Empty parts from doubled or trailing slashes are skipped.
        if (path.startsWith("/") && !chdir("/")) {
            return false;
        }
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() == 0) {
                continue;
            }
            if (!chdir(parts[i])) {
                // The MKD reply is not checked; only the second chdir decides. On failure the
                // session stays in the last directory reached.
                command(NL_MKD + parts[i], null);
                if (!chdir(parts[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean rm(String path) throws IOException, InterruptedException {
        return command(NL_DELE + path, null) / 100 == 2;
    }

    public void setBinary() throws IOException, InterruptedException {
        expect(command(NL_TYPE_I, null), 2);
    }

    public void setAscii() throws IOException, InterruptedException {
        expect(command(NL_TYPE_A, null), 2);
    }

    public long getSize(String path) throws IOException, InterruptedException {
        expect(command(NL_SIZE + path, null), 2);
        try {
            return Long.parseLong(replyText.trim());
        } catch (NumberFormatException e) {
            throw new IOException(replyText);
        }
    }

    /** The modification time of the remote file in milliseconds. */
    public long getLastModified(String path) throws IOException, InterruptedException {
        expect(command(NL_MDTM + path, null), 2);
        String stamp = replyText.trim();
        // Only the first 14 characters, the length of the format, are parsed, and they are read as
        // GMT. Any extra digits after them are dropped.
        if (stamp.length() > NL_MDTM_FORMAT.length()) {
            stamp = stamp.substring(0, NL_MDTM_FORMAT.length());
        }
        SimpleDateFormat format = new SimpleDateFormat(NL_MDTM_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(stamp).getTime();
        } catch (ParseException e) {
            throw new IOException(replyText);
        }
    }

    /**
     * Starts a download; the caller must close the stream and then call closeInputStream before the
     * next command.
     */
    public InputStream openDangerousInputStream(String path) throws IOException, InterruptedException {
        dataIn = openData(NL_RETR + path).getInputStream();
        return dataIn;
    }

    /** Ends a download and reads the server's closing reply. */
    public void closeInputStream() throws IOException, InterruptedException {
        // Does nothing when no transfer is open. Otherwise the server's 2xx reply that follows the
        // transfer must be read here, or it would be taken as the reply to the next command.
        if (dataSocket != null) {
            closeData();
            expect(readReply(), 2);
        }
    }

    /**
     * Starts an upload; the caller must close the stream and then call closeOutputStream before the
     * next command.
     */
    public OutputStream openDangerousOutputStream(String path) throws IOException, InterruptedException {
        dataOut = openData(NL_STOR + path).getOutputStream();
        return dataOut;
    }

    /** Ends an upload and reads the server's closing reply. */
    public void closeOutputStream() throws IOException, InterruptedException {
        if (dataSocket != null) {
            closeData();
            expect(readReply(), 2);
        }
    }

    /** Uploads the whole stream to the path. */
    public void put(InputStream in, String path) throws IOException, InterruptedException {
        OutputStream out = openDangerousOutputStream(path);
        try {
            // The data stream is closed before closeOutputStream because the server sends its
            // final reply only once the upload ends.
            FileUtil.copy(in, out);
        } finally {
            out.close();
        }
        closeOutputStream();
    }

    private Socket openData(String cmd) throws IOException, InterruptedException {
        // Any earlier data socket is closed first, so at most one transfer is open.
        closeData();
        InetAddress local = localhostname != null ? InetAddress.getByName(localhostname) : socket.getLocalAddress();
        // Port 0 lets the system choose a free port, and a backlog of 1 suits the single
        // connection the server makes. The listener binds to the control socket's local address
        // unless localhostname is set.
        ServerSocket listener = new ServerSocket(0, 1, localhostname != null ? null : socket.getLocalAddress());
        try {
            listener.setSoTimeout(defaultTimeout < 0 ? 0 : defaultTimeout);
            byte[] a = local.getAddress();
            int p = listener.getLocalPort();
            // PORT sends the four address bytes, then the port split into a high and a low byte.
            // For example, port 50000 is sent as 195,80 because 195*256+80 is 50000.
            expect(command(NL_PORT + (a[0] & 0xff) + ',' + (a[1] & 0xff) + ',' + (a[2] & 0xff) + ',' + (a[3] & 0xff)
                + ',' + (p >> 8) + ',' + (p & 0xff), null), 2);
            // RETR or STOR must answer 1xx before accept is called, since that reply means the
            // server is about to connect.
            expect(command(cmd, null), 1);
            dataSocket = listener.accept();
            dataSocket.setSoTimeout(defaultTimeout < 0 ? 0 : defaultTimeout);
            return dataSocket;
        } finally {
            listener.close();
        }
    }

    private void closeData() throws IOException {
        Socket s = dataSocket;
        // The fields are cleared before closing, so a close that throws leaves no stale socket
        // behind.
        dataSocket = null;
        dataIn = null;
        dataOut = null;
        if (s != null) {
            s.close();
        }
    }

    /** Sends a command and returns the code of the reply. */
    private int command(String cmd, String shown) throws IOException, InterruptedException {
        sendLine(cmd, shown == null ? cmd : shown);
        return readReply();
    }

    private int readReply() throws IOException, InterruptedException {
        String line = readLine();
        if (line.length() < 3) {
            throw new IOException(line);
        }
        String code = line.substring(0, 3);
        // A dash after the code marks a multi-line reply, and replyText is then taken from the
        // closing line only.
        if (line.length() > 3 && line.charAt(3) == '-') {
            // a reply over several lines ends with the code and a space
            do {
                line = readLine();
            } while (!(line.startsWith(code) && (line.length() == 3 || line.charAt(3) == ' ')));
        }
        try {
            replyCode = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            throw new IOException(line);
        }
        // The text starts after the code and its separator, so 226 Done gives Done.
        replyText = line.length() > 4 ? line.substring(4) : "";
        return replyCode;
    }

    private void expect(int code, int kind) throws IOException {
        // Only the first digit is compared, so kind 2 accepts every code from 200 to 299.
        if (code / 100 != kind) {
            throw new IOException(NetConstants.get("ftp.error.compound", host, code + " " + replyText));
        }
    }
}
