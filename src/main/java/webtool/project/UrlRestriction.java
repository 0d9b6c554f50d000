/*
 * Holds one URL pattern, which may contain wildcards, together with a flag saying whether the
 * restriction is positive or negative, and keeps the URL carrying a protocol prefix. Equality and
 * hashing use only the URL and the positive flag, so two restrictions that differ only in stable
 * are equal. writeOn and readFrom form a pair: an outer version byte and the class name, then
 * writeExternal or readExternal with an inner version byte and the two fields. The stable flag is
 * never written, so a restored restriction always has stable false.
 */
package webtool.project;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * This class stores information about url restrictions and a flag of whether the restriction is negative or positive.
 *
 */
public class UrlRestriction implements Cloneable {

  /**
   * Used both as the outer version written by writeOn and as the inner version written by
   * writeExternal.
   */
  private static final int VERSION = 1;
  private static final String NL_HTTP = "http://";
  private static final String NL_HTTPS = "https://";
  public static final String NL_PREFIX = "http(s)://";

  private String url;
  private boolean positive;
  /**
   * Not part of equals, hashCode or the serialized form.
   */
  private boolean stable;

  /**
   * Needed by readFrom, which creates the instance through newInstance; url stays null until
   * readExternal fills it.
   */
  public UrlRestriction() {
  }

  public UrlRestriction(String url, boolean positive) {
    this(url, positive, false);
  }

  public UrlRestriction(String url, boolean positive, boolean stable) {
    setUrl(url);
    this.positive = positive;
    this.stable = stable;
  }

  public boolean isStable() {
    return stable;
  }

  public void setStable(boolean stable) {
    this.stable = stable;
  }

  public void setPositive(boolean positive) {
    this.positive = positive;
  }

  public boolean isPositive() {
    return positive;
  }

  public void setUrl(String url) {
    this.url = addProtocolIfNeeded(url);
  }

  public String getUrl() {
    return url;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof UrlRestriction)) {
      return false;
    }
    UrlRestriction other = (UrlRestriction) obj;
    // stable is deliberately left out of the comparison.
    if (StringUtil.equals(url, other.url) && positive == other.positive) {
      return true;
    }
    return false;
  }

  public int hashCode() {
    // Matches equals: for example, two positive restrictions with the same URL both give 31 *
    // url.hashCode() + 1.
    return 31 * (url == null ? 0 : url.hashCode()) + (positive ? 1 : 0);
  }

  public static UrlRestriction readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
    in.startClass();
    int version = in.readByteVersion();
    // The outer version must be exactly 1; any other byte stops reading before the class name is
    // consumed.
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    String name = in.readClassName();
    UrlRestriction urlRes;
    try {
      Class propertiesClass = Class.forName(name);
      // Instantiation and access failures are rethrown as IOException carrying only the original
      // message; ClassNotFoundException from Class.forName propagates unchanged.
      urlRes = (UrlRestriction) propertiesClass.newInstance();
    } catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }
    urlRes.readExternal(in);
    in.endClass();
    return urlRes;
  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version > VERSION || version < 1) {
      throw new UnsupportedVersion(version);
    }
    switch (version) {
      case 1:
        // Assigned directly rather than through setUrl, so the stored text is kept exactly as
        // written and not prefixed again.
        url = in.readUTF("url");
        positive = in.readBoolean("positive");
        break;
      default:
        throw new UnsupportedVersion(version);
    }
  }

  /**
   * Final so subclasses can only change the inner writeExternal part; the order of steps must
   * mirror readFrom.
   */
  public final void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeByteVersion(VERSION);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    out.writeUTF(url, "url");
    out.writeBoolean(positive, "positive");
  }

  /**
   * @param url - url with wild cards
   * @return the url prefixed with "http(s)://" if it had no protocol, otherwise the url unchanged
   */
  private String addProtocolIfNeeded(String url) {
    // A null url throws NullPointerException here; both constructors that take a URL reach this
    // through setUrl.
    String urlLowerCase = url.toLowerCase();
    if (!urlLowerCase.startsWith(NL_PREFIX)) {
      if ((!StringUtil.startsWithWildCard(NL_HTTP, url, true)) && (!StringUtil.startsWithWildCard(NL_HTTPS, url, true))) {
        return NL_PREFIX + url;
      }
    }
    return url;
  }

}
