package webtool.errview;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

/**
 * Serializable entity to suppress a host name.
 * 
 *
 */
public class HostNotReachedSuppression extends SuppressFile {

  /** Constant <code>STR_SUPPRESS_ALL_UNREACHABLE</code> */
  private static final String STR_SUPPRESS_ALL_UNREACHABLE =
    WebtoolConstants.get("suppress.all.unreachable.host");
  /** Constant <code>VERSION=2</code> */
  private static final int VERSION = 2;

  /**
   * Field url.
   */
  protected String url;

  /** Type of suppression. */
  protected int type;

  /**
   * Constructor that should only be invoked for serialization.
   */
  public HostNotReachedSuppression() {
    // Stays null until readExternal fills it.
    url = null;
  }

  /**
   * Constructor using a specific hostname.
   * 
   * @param error error to base suppression data off of
   * @param type type of suppression
   */
  public HostNotReachedSuppression(HostNotReached error, int type) {
    url = error.getURL();   
    this.type = type;
    // Negative types also restrict the suppression to the page that referred to the host.
    if (type < 0) {
      this.setPage(error.getReferringPage());
    }
  }

   /*
    * (non-Javadoc)
    * 
    * @see webtool.errview.SuppressFile#_suppress(webtool.errview.ErrorContext)
    */
  public boolean _suppress(ErrorContext e) {
    if (!(e instanceof HostNotReached)) {
      return false;
    }
    // Type 1 suppresses every unreachable host, without the page or url check.
    if (type == 1) {
      return true;
    }
    // Other types must also pass SuppressFile's page check and match the url exactly.
    if (!super._suppress(e)) {
      return false;
    }
    if (url.equals(((HostNotReached)e).getURL())) {
      return true;
    }
    return false;
  }

   /* (non-Javadoc)
    * @see webtool.suppress.Suppression#getDescription()
    */
  public String getDescription() {
    if (type == 1) return STR_SUPPRESS_ALL_UNREACHABLE;
    // The description names the url plus the page scope suffix.
    return WebtoolConstants.get("suppress.all.links.compound", url, getSuffix());
  }

  /*
   * (non-Javadoc)
   * 
   * @see webtool.errview.SuppressFile#readExternal(com.ellelia.util.SerializationInput)
   */
  protected void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException
  {
    int version = in.readIntVersion();
    if (version < 1 || version > VERSION) {
      throw new UnsupportedVersion(version);
    }

    super.readExternal(in);

    switch(version) {
    // Fall-through is intended: version 1 has no type, so type stays 0.
    case VERSION:
      type = in.readInt("type");
    case 1:
      break;
    default:
      throw new UnsupportedVersion(version);
    }

    // The url is read last in every version, matching the write order.
    url = in.readUTF("url");
  }

   /*
    * (non-Javadoc)
    * 
    * @see webtool.errview.SuppressFile#writeExternal(com.ellelia.util.SerializationOutput)
    */
  protected void writeExternal(SerializationOutput out)
    throws IOException
  {
    out.writeIntVersion(VERSION);
    super.writeExternal(out);
    out.writeInt(type, "type");
    out.writeUTF(url, "url");
  }

}
