/*
 * Runs a subclass's openConnection on its own thread. getConnection and getException then read the
 * connection and exception fields, which stay null unless set.
 */
package webtool.site;

import com.ellelia.net.URLConnectionHandle;

import java.io.IOException;

public abstract class URLConnectionThread extends Thread {
  URLConnectionHandle connection;
  IOException exception;

  abstract void openConnection();

  public URLConnectionHandle getConnection()
  {
    return connection;
  }

  public IOException getException()
  {
    return exception;
  }

  public void run()
  {
    openConnection();
  }

}
