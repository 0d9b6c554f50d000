package webtool.app;

import com.ellelia.app.App;
import com.ellelia.net.TelnetEcho;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;

import webtool.app.message.Busy;
import webtool.app.message.Goodbye;
import webtool.app.message.Hello;
import webtool.app.message.PreferenceTransfer;
import webtool.app.message.Shutdown;
import webtool.app.message.SiteTransfer;
import webtool.app.message.WebtoolMessage;
import webtool.project.WebProject;

public class WebtoolClient {

  private static final String FOREIGN_MELRIRIX_BUSY = WebtoolConstants.get("foreign.melririx.is.busy");
	private static final String FOREIGN_SOAPTEST_BUSY = WebtoolConstants.get("foreign.soaptest.is.busy");
  private static final String UNABLE_TALK_FOREIGN = WebtoolConstants.get("unable.to.talk.to");

  String host;
  TelnetEcho echo;
  private Socket socket;
  private SerializationInput in;
  private SerializationOutput out;
  int port;

  /** Creates a new webtool client connection and initiates communications. */
  public WebtoolClient (String host, int _port) throws IOException {
    this.host = host;
    port = _port;
    echo = null;
    try {
      connect(host, port); // may throw an IllegalArgumentException if port invalid
    } catch (IllegalArgumentException e) {
      // The Socket constructor rejects ports outside 0 to 65535 with IllegalArgumentException.
      // Rewrapping it keeps the constructor's failures within IOException.
      throw new ConnectException(e.getMessage());
    } // end catch
    try {
      // send a Hello and wait for a response.
      WebtoolApp app = WebtoolApp.getWebtoolApp();
      // Handshake: only a Hello reply is accepted. Busy and Goodbye become specific exceptions,
      // and anything else is a generic failure.
      WebtoolMessage msg = send(new Hello(app));
      if (msg instanceof Busy) {
    	  String busyStr = FOREIGN_MELRIRIX_BUSY;
    	  // The busy text depends on whether the SOAP plug-in is loaded.
    	  if (App.getAppPlugIn("webtool.soap.SOAPPlugIn") != null) {
    		  busyStr = FOREIGN_SOAPTEST_BUSY;
    	  }
    	  throw new BusyException(busyStr);
      } else if (msg instanceof Goodbye) {
	throw new GoodbyeException(((Goodbye)msg).getReason());
      } else if (msg instanceof Hello) { 
	// good to go
      } else {
	throw new IOException(UNABLE_TALK_FOREIGN);
      }
    }
    catch (IOException e) {
      // Closes the socket before rethrowing, so a failed constructor does not leave a connection
      // open.
      disconnect();
      throw e;
    }
  }

  /** Gets a host. */
  public String getHost () { 
    return host;
  }

  /**
   * Gets a port. 
   */
  public int getPort () { 
    return port; 
  }

  /**
   * Gets an output stream.
   */
  public SerializationOutput getOutput () { 
    return out; 
  }

  /**
   * Sets an output stream.
   */
  public void setOutput (SerializationOutput newOut) { 
    out = newOut;
  }

  /**
   * Sends a Goodbye mesage and disconnects.
   */
  public void goodbye () throws IOException {
    try {
      send(new Goodbye());
    } finally {
      disconnect();
    }
  }

  /**
   * Sends a Shutdown mesage and disconnects.
   */
  public void shutdown () throws IOException {
    send(new Shutdown());
    disconnect();
  }     

  /**
   * Connects by creating a socket and an input and output stream.
   */
  public void connect (String address, int port) throws IOException {
    if (echo != null) { 
      echo.connect(host); 
    }
    socket = new Socket(address, port);
    try {
      in = new DataSerializationInputStream(socket.getInputStream());
      out = new DataSerializationOutputStream(socket.getOutputStream());
    }
    catch (IOException e) {
      // Closes the socket if stream setup fails, so the socket does not leak.
      socket.close();
      throw e;
    }
  }

  /**
   * Disconnects by closing the socket.
   */
  public void disconnect () throws IOException {
    if (echo != null) { 
      echo.disconnect(); 
    }

    if (socket != null) {
      socket.close();
      // Nulling the socket makes repeated disconnects harmless.
      socket = null;
    }
  }

  /**
   * Sends a message and returns the response returned by the remote end.
   * @see #goodbye
   */
  public WebtoolMessage send (WebtoolMessage msg) throws IOException {
    if (echo != null) {
    	Object []msgArgs = {msg.toString()};
      echo.output(WebtoolConstants.get("send.compound2", msgArgs));
    }
    // The call is strictly request then response: it blocks until one reply is read. Each write
    // must be matched by exactly one read, or later replies go to the wrong request.
    msg.writeOn(out);
    WebtoolMessage response = WebtoolMessage.readFrom(in);
    if (echo != null) {
    	Object []msgArgs = {response.toString()};
      echo.output(WebtoolConstants.get("receive.compound2", msgArgs));
    }
    return response;
  }
  
  /**
   * Synchronizes the site with the foreign host.
   */
  public void synchronizeSite () throws IOException {
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    WebProject project = app.getProject();
    // With no project open, nothing is sent.
    if (project == null) return;
    send(new SiteTransfer (app));
  }

  /**
   * Synchronizes the preferences with the foreign host.
   */
  public void synchronizePrefs () throws IOException {
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    send(new PreferenceTransfer (app));
  }
}
