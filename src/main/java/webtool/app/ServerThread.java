package webtool.app;

import com.ellelia.util.AppLogger;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

import javax.swing.SwingUtilities;

import webtool.app.message.Busy;
import webtool.app.message.Goodbye;
import webtool.app.message.Hello;
import webtool.app.message.Shutdown;
import webtool.app.message.WebtoolMessage;
import webtool.app.message.WebtoolRequest;
import webtool.gui.WebtoolConsole;

/**
 * Server thread handles one client connection.
 *
 * @see WebtoolServer
 */
public class ServerThread extends Thread {
  private static final String EXPECTED_HELLO = WebtoolConstants.get("expected.hello");
  private static final String RECEIVED_GOODBYE = WebtoolConstants.get("received.goodbye");
  private static final String SHUTTING_DOWN = WebtoolConstants.get("shutting.down");
  private static final String EOF = WebtoolConstants.get("eof");

  private static final String NL_IOEXCEPTION = "IOException";

  WebtoolApp app;
  Thread mainThread;
  LogEcho echo;
  int id;
  Socket incoming;
  SerializationInput in;
  SerializationOutput out;
  boolean done = false;
  boolean busy;
  int port;

  ServerThread(WebtoolApp a, Thread main, Socket i, int x, boolean _busy, int _port) {
    app = a;
    incoming = i;
    id = x;
    mainThread = main;
    busy = _busy;
    port = _port;

    if (app.serverLog) {
      echo = new LogEcho();
    } else {
      echo = null;
    }
  }

  /**
   * Send a goodbye message with a reason for the disconnect. This causes
   * the connection to be terminated.
   *
   * @param reason why the connection is being terminated
   * @throws IOException on a network I/O error
   */
  void goodbye(String reason) throws IOException {
    respond(new Goodbye(reason));
    close();
  }

  /**
   * Close the connection by breaking out of the core processing loop.
   * 
   * @throws IOException on a network I/O error
   */
  void close()
    throws IOException {
    // Sleep just a bit to give the message (i.e. the goodbye) a chance
    // to arrive at the client before closing.
    try { Thread.sleep(1000); } catch(InterruptedException e) {}

    if (echo != null) {
      Object[] msgArgs = { Integer.toString(id) };
      echo.message(WebtoolConstants.get("closing.connection.compound", msgArgs));
    }

    done = true;
  }

  /**
   * Echo the response message if necessary and send the message to the client.
   *
   * @param msg response message
   * @throws IOException on a network I/O error
   * @see LogEcho
   */
  public void respond(WebtoolMessage msg)
    throws IOException {
    if (echo != null) {
      echo.send(msg);
    }
    msg.writeOn(out);
  }

  /**
   * Echo the request message if necessary and then return it.
   *
   * @return received request message
   * @throws IOException on a network I/O error
   * @see LogEcho
   */
  WebtoolMessage readMessage()
    throws IOException {
    WebtoolMessage message = WebtoolMessage.readFrom(in);
    if (echo != null) {
      echo.receive(message);
    }
    return message;
  }

  /** Handle a single client connection. */
  public void run() {
    boolean shutdown = false;
    try {
      in = new DataSerializationInputStream(incoming.getInputStream());
      out = new DataSerializationOutputStream(incoming.getOutputStream());

      // Verify versions.
      WebtoolMessage msg = readMessage();
      if (!(msg instanceof Hello)) {
        goodbye(EXPECTED_HELLO);
        return;
      } else {
        String str = ((Hello)msg).getVersion();
        if (!str.equals(app.getVersion())) {
          goodbye(WebtoolConstants.get("version.mismatch.compound", app.getVersion(),
                                       str));
          return;
        }
      }

      // If busy, respond with Busy and end the connection.
      if (busy) {
        respond(new Busy());
        done = true;
      } else {
        respond(new Hello(app));
      }

      // Core processing loop.
      while (true) {
        if (done) {
          break;
        }
        WebtoolMessage request = readMessage();
        if (request instanceof WebtoolRequest) {
          WebtoolMessage response = ((WebtoolRequest)request).doRequest(app);
          respond(response);
        } else if (request instanceof Goodbye) {
          goodbye(RECEIVED_GOODBYE);
        } else if (request instanceof Shutdown) {
          goodbye(SHUTTING_DOWN);
          shutdown = true;
        } else {
          Object[] msgArgs = { request.toString() };
          goodbye(WebtoolConstants.get("unknown.message.compound", msgArgs));
        }
      }
    } catch (IOException e) {
      AppLogger.logException(e);
      String message = e.getMessage();
      if (message == null) {
        if (e instanceof EOFException) {
          message = EOF;
        } else {
          message = NL_IOEXCEPTION;
        }
      }
      if (echo != null) {
        Object[] msgArgs = { Integer.toString(id), message.toString() };
        echo.message(WebtoolConstants.get("closing.connection.compound2", msgArgs));
      }
    } finally {
      try {
        incoming.close();
      } catch (IOException e) {
        AppLogger.logException(e);
      }
    }

    if (shutdown) {
      WebtoolServer.shutdown();
      mainThread.interrupt();
    }

    // Update the status bar
    if (!busy) {
      WebtoolServer.busy = false;
      final WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
      if (console != null) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            console.refreshStatusBar();
          }
        });
      }
    }
  }
}
