package webtool.app;

import com.ellelia.app.App;

import java.awt.Component;

import javax.swing.JLabel;

import webtool.gui.StatusIndicator;

/**
 * An indicator for whether the server is busy processing requests or idle
 * and waiting for requests to arrive.
 */
public class ServerIndicator implements StatusIndicator {
  private static final String NL_SERVER_BUSY = "serverBusy";
  private static final String NL_SERVER_IDLE = "serverIdle";

  JLabel busy;
  JLabel idle;

  ServerIndicator(App app) {
    busy = new JLabel(app.getIcon(NL_SERVER_BUSY));
    idle = new JLabel(app.getIcon(NL_SERVER_IDLE));
  }

  public boolean isVisible() {
    return true;
  }

  public Component getLabel() {
    return (WebtoolServer.busy? busy : idle);
  }
}
