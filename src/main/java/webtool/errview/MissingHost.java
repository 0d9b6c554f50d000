/*
 * Reports a link whose host could not be found, reusing the missing-page data and adding its own
 * message, ID, label, help topic and version byte around the parent's serialized data.
 */
package webtool.errview;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.site.WebItemReference;

public class MissingHost extends MissingPage {

  private static final String STR_MISSING_HOSTS = WebtoolConstants.get("missing.hosts");
  private static final byte VERSION = 1;

  public MissingHost() {}

  public MissingHost(WebItemReference handle, ErrorContextSourceRange range, long stamp, String url) {
    super(handle, range, stamp, url);
  }

  public String getPrimaryMessage() {
    return WebtoolConstants.get("missing.host.compound", getMissingURL());
  }

  public int getID() {
    return MISSINGHOST_ID;
  }

  /**
   * Missing hosts sort among themselves by missing URL, missing pages use the MissingPage ordering,
   * and other errors sort by ID.
   */
  public int compareTo(ErrorContext e) {
    if (e instanceof MissingPage && !(e instanceof MissingHost)) {
      // Against a plain MissingPage, the page's own comparison is run in reverse and its sign
      // flipped, so both sides agree; for example, if e.compareTo(this) returns 5, this returns
      // -1.
      return -Integer.signum(e.compareTo(this));
    } else if (!(e instanceof MissingHost)) {
      return getID() - e.getID();
    } else {
      return getMissingURL().compareTo(((MissingHost) e).getMissingURL());
    }
  }

  public String getHelp() {
    return "misshost.htm";
  }

  public String getLabel() {
    return STR_MISSING_HOSTS;
  }

  protected void readExternal(ErrorContextLoader loader, SerializationInput in) throws IOException,
      ClassNotFoundException {
    byte version = in.readByteVersion();
    // The version byte is checked before the superclass data is read, so an unknown version stops
    // the read at once.
    if (version >= 1 && version <= VERSION) {
      super.readExternal(loader, in);
      switch (version) {
        case 1:
          break;
        default:
          throw new UnsupportedVersion(version);
      }
    } else
      throw new UnsupportedVersion(version);
  }

  protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
    // The version byte is written before the superclass data, the same order in which readExternal
    // expects it.
    out.writeByteVersion(VERSION);
    super.writeExternal(out, scw);
  }

}
