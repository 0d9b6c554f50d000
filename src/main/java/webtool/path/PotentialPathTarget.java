/*
 * Extends a potential path with the signature of the window it was found in and the name of its
 * target frame or window. getLaunchWindow decodes that signature through the browser context,
 * falling back to the top window when there is none, and matches compares a signature with it.
 * Like its parent it can be read but not written.
 */
package webtool.path;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.html.LinkIdentifier;
import webtool.site.StaticItem;

/***
 * Contains target information.
 * Used in targetted applications (e.g., frames).
 * @noextend This class is not intended to be extended by clients.
 */
public class PotentialPathTarget extends PotentialPath {
  private static final String STR_POTENTIAL_PATH_TARGET_NO_LONGER = WebtoolConstants.get("potentialpathtarget.is.no.longer");

  String source;
  String target;

  public PotentialPathTarget() {
  }

  public PotentialPathTarget(String url, StaticItem item, String args, String source, String target, String referrer, LinkIdentifier identifier) {
    super(url, item, args, referrer, identifier);

    this.source = source;
    this.target = target;
  }

  static String getRealURL(PathItem item) {
    // Prefers the item's real URL and falls back to its plain URL when that is null.
    String url = item.getRealURL();
    if (url != null) {
      return url;
    }
    else {
      return item.getURL();
    }
  }

  public void writeExternal(SerializationOutput out, boolean cache) throws IOException {
    throw new IOException(STR_POTENTIAL_PATH_TARGET_NO_LONGER);
  }

  public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException {
    // This class's version byte comes before the parent's data, which carries its own version
    // byte; version 2 adds the source signature, version 1 leaves it null, and both end with the
    // target.
    int version = in.readByteVersion();
    super.readExternal(in, cache);
    switch (version) {
      case 1:
        break;
      case 2:
        source = FileUtil.readUTF(in, "source");
        break;
      default:
        throw new UnsupportedVersion(version);
    }

    target = FileUtil.readUTF(in, "target");

    return version;
  }

  public String getSource() {
    return source;
  }

  public String getTarget() {
    return target;
  }

  public BrowserContainer getLaunchWindow(BrowserContext context) {
    if (source == null) {
      return context.getTop();
    }
    return context.decodeSignature(source, true);
  }

  public boolean matches(String sig) {
    return StringUtil.equals(sig, source);
  }
}
