/*
 * Holds what is needed to queue one path found on a page: its URL, the item it came from, its
 * argument string, referrer and link identifier. It is marked transient and cannot be written,
 * since writeExternal always throws, while readExternal accepts only version 1 and restores the
 * URL alone. A null target and the top window as launch window are defaults that
 * PotentialPathTarget overrides.
 */
package webtool.path;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.html.LinkIdentifier;
import webtool.site.AuxData;
import webtool.site.StaticItem;

/***
 * Has everything to discover and queue a path.
 * @noextend This class is not intended to be extended by clients.
 */
public class PotentialPath implements AuxData {
  private static final String STR_POTENTIAL_PATH_NO_LONGER = WebtoolConstants.get("potentialpath.is.no.longer");

  String url;
  StaticItem item;
  String args;
  String referrer;

  LinkIdentifier identifier;

  public PotentialPath() {
  }

  public PotentialPath(String url, StaticItem item, String args, String referrer, LinkIdentifier identifier) {
    this.url = url;
    this.item = item;
    this.args = args;
    this.referrer = referrer;

    this.identifier = identifier;
  }

  public void writeExternal(SerializationOutput out, boolean cache) throws IOException {
    throw new IOException(STR_POTENTIAL_PATH_NO_LONGER);
  }

  public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException {
    // Any version byte other than 1 raises UnsupportedVersion before a field is read.
    int version = in.readByteVersion();
    switch (version) {
      case 1:
        break;
      default:
        throw new UnsupportedVersion(version);
    }

    url = FileUtil.readUTF(in, "url");

    return version;
  }
  public AuxData load(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException { return null; }

  public boolean isTransient() {
    return true;
  }

  public String toString() {
    // With an identifier the text is the identifier followed by the URL in parentheses; otherwise
    // it is the URL alone.
    if (identifier != null) {
      return identifier.toString() + " (" + url + ")";
    }
    return url;
  }

  public boolean equals(Object o) {
    if (o instanceof PotentialPath && o.toString().equals(url)) {
      return true;
    }
    else {
      return false;
    }
  }

  public String getTarget() {
    return null;
  }

  public BrowserContainer getLaunchWindow(BrowserContext context) {
    return context.getTop();
  }

  public StaticItem getItem() {
    return item;
  }

  public String getURL() {
    return url;
  }

  public String getArgs() {
    return args;
  }

  public String getReferrer() {
    return referrer;
  }

  public LinkIdentifier getIdentifier() {
    return identifier;
  }

  /**
   * A path whose identifier is null never matches; otherwise LinkIdentifier.matches compares this
   * path's identifier with that one.
   */
  public boolean identifierMatches(PotentialPath pp) {
    LinkIdentifier id = pp.getIdentifier();
    if (id != null) {
      if (LinkIdentifier.matches(identifier, id)) {
        return true;
      }
    }
    return false;
  }
}
