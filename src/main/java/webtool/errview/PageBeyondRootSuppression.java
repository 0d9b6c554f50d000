/*
 * Suppresses PageBeyondRoot errors, either every one of them or those with one exact URL. It is
 * created by PageBeyondRoot.createSuppression and persisted through its own versioned read and
 * write methods.
 */
package webtool.errview;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

public class PageBeyondRootSuppression extends SuppressFile {
  private static final String STR_SUPPRESS_ALL_PAGES = WebtoolConstants.get("suppress.all.pages.beyond");

  public PageBeyondRootSuppression() {
    url = null;
  }

  /**
   * A negative type also records the error's referring page through setPage before any matching
   * takes place.
   */
  public PageBeyondRootSuppression(PageBeyondRoot error, int type) {
    url = error.getURL();
    this.type = type;
    if (type < 0)
      setPage(error.getReferringPage());
  }

  /**
   * Type 1 hides every PageBeyondRoot error. Any other type also needs super._suppress to accept
   * the error and the URLs to be equal, compared case-sensitively.
   */
  public boolean _suppress(ErrorContext e) {
    if (!(e instanceof PageBeyondRoot))
      return false;
    if (type == 1) {
      return true;
    }
    if (super._suppress(e) &&
        url.equals(((PageBeyondRoot)e).getURL())) {
      return true;
    } else {
      return false;
    }
  }

  public String getDescription() {
    if (type == 1) {
      return STR_SUPPRESS_ALL_PAGES;
    } else {
      return WebtoolConstants.get("suppress.all.links.compound",url,getSuffix());
    }
  }

  protected void readExternal(SerializationInput in)
     throws IOException, ClassNotFoundException {
    // Version 1 streams carry no type, so type keeps its current value, which is 0 after the
    // no-arg constructor. The fields are read in the order writeExternal writes them.
    int version = in.readIntVersion();
    if (version < 1 || version > 2)
      throw new UnsupportedVersion(version);
    super.readExternal(in);
    switch (version) {
      case 1: break;
      case 2: type = in.readInt("type");   break;
      default: throw new UnsupportedVersion(version);
    }
    url = in.readUTF("url");
  }

  protected void writeExternal(SerializationOutput out)
     throws IOException {
    out.writeIntVersion(VERSION);
    super.writeExternal(out);
    out.writeInt(type, "type");
    out.writeUTF(url, "url");
  }

  private static final int VERSION = 2;
  protected String url;
  protected int type;
}
