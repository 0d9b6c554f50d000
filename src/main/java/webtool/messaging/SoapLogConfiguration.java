/*
 * Keeps two lists of log streams, one for outgoing request bytes and one for incoming response
 * bytes. It copies them onto logging sockets or writes messages to them directly. Removing the
 * streams of a direction flushes each one and then clears that list without closing anything.
 * log() writes each message to every stream in a list; editor streams get a blank-line prefix, and
 * timed streams have their first and last byte times stamped only while those times are unset.
 */
package webtool.messaging;

import com.ellelia.net.ByteStringWrapper;
import com.ellelia.net.InetAddressProvider;
import com.ellelia.net.TimedOutputStream;
import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.net.ssl.SSLSocket;

import webtool.editor.EditorStream;
import webtool.net.LoggingSSLSocket;
import webtool.net.LoggingSocket;

public class SoapLogConfiguration {

  private final Vector<OutputStream> outgoing = new Vector<OutputStream>();
  private final Vector<OutputStream> incoming = new Vector<OutputStream>();

  public Iterator<OutputStream> getIncomingLogs() {
    return incoming.iterator();
  }

  public Iterator<OutputStream> getOutgoingLogs() {
    return outgoing.iterator();
  }

  public void removeIncomingLogs() {
    remove(incoming);
  }

  public void addIncomingLog(OutputStream log) {
    incoming.add(log);
  }

  /**
   * A flush error is logged and skipped, so the remaining streams are still flushed before the
   * list is cleared. The streams stay open and remain the caller's to close.
   */
  private void remove(Vector<OutputStream> streams) {
    Iterator<OutputStream> it = streams.iterator();
    while (it.hasNext()) {
      try {
	it.next().flush();
      }
      catch (IOException e) {
        AppLogger.logException(e);
      }
    }
    streams.clear();
  }

  public void removeOutgoingLogs() {
    remove(outgoing);
  }

  public void addOutgoingLog(OutputStream log) {
    outgoing.addElement(log);
  }

  /**
   * Logging is active if either direction has at least one stream.
   */
  public boolean doLog() {
    if (outgoing.isEmpty() && incoming.isEmpty()) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * The current streams are copied onto the socket only when it is a LoggingSSLSocket; any other
   * socket yields null, not the socket that was passed in.
   */
  public Socket addSSLLogs(Socket socket) {
    Socket ret = null;
    if (socket instanceof LoggingSSLSocket) {
      LoggingSSLSocket lss = (LoggingSSLSocket) socket;
      OutputStream inLog, outLog;
      for (Iterator<OutputStream> it = getIncomingLogs(); it.hasNext(); ) {
        inLog = it.next();
        lss.addIncomingLog(inLog);
      }
      for (Iterator<OutputStream> it = getOutgoingLogs(); it.hasNext(); ) {
        outLog = it.next();
        lss.addOutgoingLog(outLog);
      }
      ret = lss;
    }
      return ret;
  }

  /**
   * Opens a new logging socket to host:port through createLoggingSocket, then registers the
   * incoming and outgoing streams that are listed at this moment.
   */
  public Socket addLogs(String host, int port, InetAddressProvider inetAddressProvider) throws UnknownHostException, IOException {
    LoggingSocket ls = LoggingSocket.createLoggingSocket(host, port, inetAddressProvider);
    OutputStream inLog, outLog;
    for (Iterator<OutputStream> it = getIncomingLogs(); it.hasNext(); ) {
      inLog = it.next();
      ls.addIncomingLog(inLog);
    }
    for (Iterator<OutputStream> it = getOutgoingLogs(); it.hasNext(); ) {
      outLog = it.next();
      ls.addOutgoingLog(outLog);
    }
    return ls;
  }

  /**
   * The wrapper is returned without any streams; addSSLLogs must be called to attach them.
   */
  public SSLSocket createLoggingSSLSocket(SSLSocket sslSocket, String host, int port) throws UnknownHostException,
    IOException {
    return new LoggingSSLSocket(sslSocket, host, port);
  }

  public void logOutgoing(String requestHeader, ByteStringWrapper requestBody, long firstByteTime, long lastByteTime)
    throws IOException {
    ArrayList<Object> args = new ArrayList<Object>();
    args.add(requestHeader);
    args.add(requestBody);
    // Header and body are joined into one message using the body's character encoding, so
    // requestBody must not be null.
    logOutgoing(ByteStringWrapper.concat(requestBody.getCharacterEncoding(), args), firstByteTime, lastByteTime);
  }

  public void logOutgoing(ByteStringWrapper request, long firstByteTime, long lastByteTime) throws IOException {
    log(getOutgoingLogs(), request, firstByteTime, lastByteTime);
  }

  public void logIncoming(String responseHeader, ByteStringWrapper responseBody, long firstByteTime, long lastByteTime)
    throws IOException {
    ArrayList<Object> args = new ArrayList<Object>();
    args.add(responseHeader);
    args.add(responseBody);
    logIncoming(ByteStringWrapper.concat(responseBody.getCharacterEncoding(), args), firstByteTime, lastByteTime);
  }

  public void logIncoming(ByteStringWrapper response, long firstByteTime, long lastByteTime) throws IOException {
    log(getIncomingLogs(), response, firstByteTime, lastByteTime);
  }

  protected void log(Iterator<OutputStream> logs, ByteStringWrapper message, long firstByteTime, long lastByteTime)
    throws IOException {
    while (logs.hasNext()) {
      OutputStream os = logs.next();
      ByteStringWrapper loggedMessage = message;
      // Editor streams get two CRLFs before each message, so every message starts after a blank
      // line.
      if (os instanceof webtool.editor.EditorStream) {
        ArrayList<Object> args = new ArrayList<Object>();
        args.add("\r\n\r\n");
        args.add(message);
        loggedMessage = ByteStringWrapper.concat(message.getCharacterEncoding(), args);
      }
      // An IOException here ends the loop, and the remaining streams do not receive this message.
      os.write(loggedMessage.getBytes());
      if (os instanceof TimedOutputStream) {
        // -1 marks an unset time, so only the first logged message's times stick and later writes
        // do not overwrite them.
        if (((TimedOutputStream) os).getFirstByteTime() == -1) {
          ((TimedOutputStream) os).setFirstByteTime(firstByteTime);
        }
        if (((TimedOutputStream) os).getLastByteTime() == -1) {
          ((TimedOutputStream) os).setLastByteTime(lastByteTime);
        }
      }
    }
  }
}
