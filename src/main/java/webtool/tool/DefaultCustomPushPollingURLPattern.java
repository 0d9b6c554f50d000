package webtool.tool;

import com.ellelia.file.FileUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Contains the URL pattern that identifies Ajax Push Polling requests.
 * @see #getURLPattern
 *  
 */
public class DefaultCustomPushPollingURLPattern extends DefaultCustomObject {

  //****************************************************************
  // INSTANCE MEMBERS
  //****************************************************************

  /** The local URL pattern. */
  private String urlPattern;

  /** Empty constructor required for deserialization. */
  public DefaultCustomPushPollingURLPattern() {
  }

  /**
   * The constructor calls <code>super(true, branch)</code>. When used in the
   * root of a branch tree, the resulting
   * {@link DefaultCustomObject#useDefault useDefault} value must always be
   * <code>true</code>.
   */
  public DefaultCustomPushPollingURLPattern(Branch branch) {
    // A new instance always starts by inheriting the pattern from its parent. A root instance must
    // keep the default flag true.
    super(true, branch);
  }

  /**
   * Get the URL pattern to be used. When <code>useDefault</code> is false,
   * the local URL pattern is returned. When <code>useDefault</code> is
   * true, the default URL pattern is returned. 
   * To get the local URL pattern, call <code>getLocalURLPattern()</code>. 
   */
  public String getURLPattern() {
    String ret = null;

    // The lookup climbs the branch tree one parent at a time. If no ancestor of this type exists,
    // the result is null, not the local pattern.
    if (useDefault) {
      DefaultCustomObject obj = getParentDefaultCustomObject();

      if (obj instanceof DefaultCustomPushPollingURLPattern) {
        ret = ((DefaultCustomPushPollingURLPattern)obj).getURLPattern();
      }
    } else {
      ret = urlPattern;
    }

    return ret;
  }

  /**
   * Return the local URL pattern, or null if this object uses the default.
   */
  public String getLocalURLPattern() {
    String ret = null;

    // The local pattern is kept while the default is in use, but it is hidden here. Callers
    // therefore see null for an inherited pattern.
    if (!useDefault) {
      ret = urlPattern;
    }

    return ret;
  }

  /**
   * Set the local URL pattern.
   */
  public void setURLPattern(String urlPattern) {
    this.urlPattern = urlPattern;
  }

  // serialization version:
  private static final int VERSION = 1;

  /**
   * Should be the corresponding pair of
   * {@link #writeExternal(SerializationOutput) writeExternal}.
   */
  protected void readExternal(SerializationInput in) throws IOException {
    // The version byte is checked before the superclass state is read, so an unknown version fails
    // without consuming more of the stream.
    int version = in.readByteVersion();
    if (version > VERSION || version < 1)
      throw new UnsupportedVersion(version);

    super.readExternal(in);

    switch (version) {
      case 1:
        urlPattern = FileUtil.readUTF(in, "urlPattern");   //$NON-NLS-1$
        break;
      default:
        throw new UnsupportedVersion(version);
    }
    // switch
  } // readExternal

  /**
   * Should be the corresponding pair of
   * {@link #readExternal(SerializationInput) readExternal}.
   */
  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);

    super.writeExternal(out);

    // The order must match readExternal: version byte, then superclass state, then the pattern.
    FileUtil.writeUTF(out, urlPattern, "urlPattern");          //$NON-NLS-1$
  }    // writeExternal
}
