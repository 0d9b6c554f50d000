package webtool.errview;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

/**
 * This is a suppression to suppress either a specific error,
 * all errors that link to a certain url, or all server connection
 * errors.
 */
public class ServerConnectErrorSuppression extends SuppressFile {
  private static final String STR_SUPPRESS_SERVER_CONNECTION =
    WebtoolConstants.get("suppress.server.connection.errors");

  private static final int VERSION = 2; // version 2 added type

  protected String url;
  /**
   * 1 suppresses every server connect error. Any other value matches by URL, and a negative value
   * also limits the suppression to the referring page.
   */
  protected int type;

  public ServerConnectErrorSuppression() {
    url = null;
  }

  public ServerConnectErrorSuppression(ServerConnectError error, int type) {
    url = error.getURL();
    this.type = type;
    // A negative type binds this suppression to the page that holds the link.
    if (type < 0)
      setPage(error.getReferringPage());
  }

  public boolean _suppress(ErrorContext e) {
    if (!(e instanceof ServerConnectError)) {
      return false;
    }
    // Type 1 ignores both URL and page.
    if (type == 1) {
      return true;
    }
    // Requires url to be non-null.
    if (super._suppress(e) && url.equals(
      ( (ServerConnectError) e).getURL())) {
      return true;
    }
    return false;
  }

  public String getDescription() {
    if (type == 1) {
      return STR_SUPPRESS_SERVER_CONNECTION;
    }
    return WebtoolConstants.get("suppress.all.links.compound", url, getSuffix());
  }

  /**
   * Reads this suppression in from a save file.
   * @param in SerializationInput
   * @throws IOException
   * @throws ClassNotFoundException
   */
  protected void readExternal(SerializationInput in) throws IOException,
      ClassNotFoundException {
    int v = in.readIntVersion();
    if (v < 1 || v > VERSION)
      throw new UnsupportedVersion(v);
    super.readExternal(in);
    // Version 1 files have no type, so the field keeps its current value, which is 0 after the
    // no-arg constructor.
    switch (v) {
      case 1:
        break;
      case VERSION:
        type = in.readInt("type");
        break;
      default:
        throw new UnsupportedVersion(v);
    }
    url = in.readUTF("url");
  }

  /**
   * Writes this suppression out to a save file.
   * @param out SerializationOutput
   * @throws IOException
   */
  protected void writeExternal(SerializationOutput out) throws IOException {
    // The order must match readExternal: version, superclass, type, then url.
    out.writeIntVersion(VERSION);
    super.writeExternal(out);
    out.writeInt(type, "type");
    out.writeUTF(url, "url");
  }

}
