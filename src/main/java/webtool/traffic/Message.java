/*
 * Models one side of an HTTP exchange (request, response or unspecified) holding endpoint, header
 * text, body content and an optional MIME type, and builds a MessageControl for display. When a
 * parent Invocation is attached, the header, leaf-node and view-index settings are read from and
 * written through to it according to the message type, so sibling messages share them; without
 * one, the message's own fields serve. Serialization uses an outer wrapper holding version 1 and
 * the class name, and an inner block versioned by VERSION whose newer fields are read by a
 * fall-through switch.
 */
package webtool.traffic;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.ControlFactory;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.text.DecimalFormat;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;

public class Message implements ControlFactory, Branch {

  private static final String STR_REQUEST              = WebtoolConstants.get("request");
  private static final String STR_RESPONSE             = WebtoolConstants.get("response");
  private static final String STR_UNKNOWN_CONTENT_TYPE = WebtoolConstants.get("unknown.content.type");

  /**
   * Version of the field block written by writeExternal; readExternal accepts 1 through this
   * value.
   */
  private static final byte VERSION = 4;

  public static final int TYPE_WHATEVER = 0;
  public static final int TYPE_REQUEST  = 1;
  public static final int TYPE_RESPONSE = 2;

  /**
   * Above this many characters of trimmed content, automatic view selection falls back to view 0.
   */
  private final static int AUTOMATIC_INDEX_CONTENT_LENGTH = 10000;
  private static final DecimalFormat SIZE_NUMBER_FORMAT = new DecimalFormat("#,###.#");

  private static final String NL_MB = "MB";
  private static final String NL_KB = "KB";
  private static final String NL_BYTES = "Bytes";

  /**
   * Holds one of the TYPE_ constants; other values are shown with the unknown-content-type label.
   */
  private int type = 0;
  private String endpoint;
  private String httpHeader;
  private String content = "";
  private MIMEType mime;
  private boolean editable = false;
  private boolean headersAvailable = true;
  private boolean automaticView = false;
  private boolean showHeaders = false;
  private boolean showLeafNodes = false;
  /**
   * A value of -1 or lower means the reported size is the real content length; setContentLength
   * overrides it.
   */
  private int alternateContentLength = -1;
  // Cached State
  private transient Invocation invocation;
  private transient int lastSelectedViewIndex = 0;
  private transient boolean showTreeOnly = false;
  private transient boolean raw = false;
  private transient String extraDescription;
  private transient Branch parentBranch = null;

  public Message() {}

  public Message(int type) {
    this(type, 0);
  }

  public Message(int type, int selectIndex) {
    this(type, selectIndex, null);
  }

  /**
   * Type and invocation are assigned before setSelectedViewIndex because that call writes the
   * index through to the invocation according to type; the starting header and leaf-node flags are
   * then copied from the invocation, with an unspecified type taking the OR of the request and
   * response flags.
   */
  public Message(int type, int selectIndex, Invocation parentInvocation) {
    parentBranch = parentInvocation;
    invocation = parentInvocation;
    this.type = type;
    setSelectedViewIndex(selectIndex);
    if (invocation != null) {
      switch (type) {
        case TYPE_REQUEST:
          showHeaders = invocation.getShowRequestHeaders();
          showLeafNodes = invocation.getShowRequestLeafNodes();
          break;
        case TYPE_RESPONSE:
          showHeaders = invocation.getShowResponseHeaders();
          showLeafNodes = invocation.getShowResponseLeafNodes();
          break;
        default:
          showHeaders = invocation.getShowResponseHeaders() || invocation.getShowRequestHeaders();
          showLeafNodes = invocation.getShowResponseLeafNodes() || invocation.getShowRequestLeafNodes();
      }
    }
  }

  public int getType() {
    return type;
  }

  public String getDescription() {
    StringBuffer description = new StringBuffer();
    switch (type) {
      case TYPE_WHATEVER:
        break;
      case TYPE_REQUEST:
        description.append(STR_REQUEST);
        break;
      case TYPE_RESPONSE:
        description.append(STR_RESPONSE);
        break;
      default:
        description.append(STR_UNKNOWN_CONTENT_TYPE);
    }
    // Unspecified messages get no size; other types get the size suffix, which is empty for
    // zero-length content.
    if (type != TYPE_WHATEVER) {
      description.append(getSizeString());
    }
    // Extra text is appended only when it holds something besides whitespace.
    if (extraDescription != null && extraDescription.trim().length() > 0) {
      // add on some space between the rest of the description
      description.append("         ");
      description.append(extraDescription);
    }
    return description.toString();
  }
  
  public String getShortDescription() {
    String ret = "";
    switch (type) {
      case TYPE_WHATEVER:
        break;
      case TYPE_REQUEST:
        ret = STR_REQUEST;
        break;
      case TYPE_RESPONSE:
        ret = STR_RESPONSE;
        break;
      default:
        ret = STR_UNKNOWN_CONTENT_TYPE;
    }
    return ret;
  }

  /**
   * Uses getContentSize, so an override length wins over the content. For 1536 the result is ":
   * 1.5 KB (1,536 Bytes)", and 2097152 gives ": 2 MB (2,097,152 Bytes)".
   */
  private String getSizeString() {
    int size = getContentSize();
    if (size < 1) {
      return "";
    }
    final String byteSize = SIZE_NUMBER_FORMAT.format(size);
    final StringBuffer sb = new StringBuffer(": ");
    if (size >= 1048576) {
      sb.append(SIZE_NUMBER_FORMAT.format(size / 1048576.0f));
      sb.append(" ");
      sb.append(NL_MB);
    }
    else if( size >= 1024) {
      sb.append(SIZE_NUMBER_FORMAT.format(size / 1024.0f));
      sb.append(" ");
      sb.append(NL_KB);
    }
    sb.append(" (");
    sb.append(byteSize);
    sb.append(" ");
    sb.append(NL_BYTES);
    sb.append(")");
    return sb.toString();
  }

  public String getHeader() {
    return httpHeader;
  }

  public void setHeader(String httpHeader) {
    this.httpHeader = httpHeader;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    if (content == null) {
      content = "";
    }
    this.content = content;
  }

  public String getEndpoint() {
    return endpoint;
  }

  public void setEndpoint(String endpoint) {
    this.endpoint = endpoint;
  }

  public void setContentLength(int size) {
    alternateContentLength = size;
  }

  /**
   * With setContentLength(5000) and ten characters of content, this returns 5000.
   */
  public int getContentSize() {
    // return the alternate content length, if provided, or use the true content length
    return alternateContentLength > -1 ? alternateContentLength : content.length();
  }

  /**
   * An attached invocation is the source of truth and the local field is ignored; an unspecified
   * type reports true if either side's flag is set.
   */
  public boolean getShowHeaders() {
    if (invocation != null) {
      switch (type) {
      case TYPE_REQUEST:
        return invocation.getShowRequestHeaders();
      case TYPE_RESPONSE:
        return invocation.getShowResponseHeaders();
      default:
        return invocation.getShowResponseHeaders() || invocation.getShowRequestHeaders();
      }
    }
    return showHeaders;
  }

  /**
   * The local field is always updated so it still applies if no invocation is attached; an
   * unspecified type sets both the request and response flags.
   */
  public void setShowHeaders(boolean show) {
    showHeaders = show;
    if (invocation != null) {
      switch (type) {
      case TYPE_REQUEST:
        invocation.setShowRequestHeaders(show);
        break;
      case TYPE_RESPONSE:
        invocation.setShowResponseHeaders(show);
        break;
      default:
        invocation.setShowResponseHeaders(show);
        invocation.setShowRequestHeaders(show);
      }
    }
  }

  public boolean getShowLeafNodes() {
    if (invocation != null) {
      switch (type) {
      case TYPE_REQUEST:
        return invocation.getShowRequestLeafNodes();
      case TYPE_RESPONSE:
        return invocation.getShowResponseLeafNodes();
      default:
        return invocation.getShowResponseLeafNodes() || invocation.getShowRequestLeafNodes();
      }
    }
    return showLeafNodes;
  }

  /**
   * Mirrors setShowHeaders for the leaf-node flag, with the same per-type write-through.
   */
  public void setShowLeafNodes(boolean showOnlyLeafNodes) {
    showLeafNodes = showOnlyLeafNodes;
    if (invocation != null) {
      switch (type) {
      case TYPE_REQUEST:
        invocation.setShowRequestLeafNodes(showOnlyLeafNodes);
        break;
      case TYPE_RESPONSE:
        invocation.setShowResponseLeafNodes(showOnlyLeafNodes);
        break;
      default:
        invocation.setShowResponseLeafNodes(showOnlyLeafNodes);
        invocation.setShowRequestLeafNodes(showOnlyLeafNodes);
      }
    }
  }

  public Component createControl() {
    return new MessageControl(this);
  }

  /**
   * Automatic view gives index 0 for empty or over-long trimmed content, but otherwise still
   * follows the stored choice below.
   */
  public int getSelectedViewIndex() {
    if (automaticView) {
      String trimmedContent = content.trim();

      if (trimmedContent.length() > AUTOMATIC_INDEX_CONTENT_LENGTH
          || trimmedContent.length() == 0) {
        return 0;
      }
    }

    if (invocation != null) {
      switch (type) {
        case TYPE_REQUEST:
          int index = invocation.getLastSelectedRequestViewIndex();
          if (index >= 0) {
            return index;
          }
          // falls through to the response
        case TYPE_RESPONSE:
          index = invocation.getLastSelectedResponseViewIndex();
          if (index >= 0) {
            return index;
          }
      }
      // Reached for unspecified or unknown types and when the request and response indexes are
      // both negative; the response index is checked again before falling back to the local value.
      int index = invocation.getLastSelectedResponseViewIndex();
      if (index >= 0) {
        return index;
      }
    }
    return lastSelectedViewIndex;
  }

  /**
   * -1 switches on automatic view and leaves the stored index unchanged; any other value is stored
   * locally and, for request or response messages only, written to the invocation.
   */
  public void setSelectedViewIndex(int index) {
    if (index == -1) {
      automaticView = true;
    }
    else {
      automaticView = false;
      lastSelectedViewIndex = index;

      if (invocation != null) {
        switch (type) {
          case TYPE_REQUEST:
            invocation.setLastSelectedRequestViewIndex(index);
            break;
          case TYPE_RESPONSE:
            invocation.setLastSelectedResponseViewIndex(index);
            break;
        }
      }

    }
  }

  public MIMEType getMimeType(){
     return mime;
  }

  public void setMimeType(MIMEType type){
     mime = type;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public boolean getEditable() {
    return editable;
  }

  public void setHeadersAvailable(boolean headersAvailable) {
    this.headersAvailable = headersAvailable;
  }

  public boolean getHeadersAvailable() {
    return headersAvailable;
  }

  public void setShowTreeOnly(boolean b) {
    showTreeOnly = b;
  }

  public boolean getShowTreeOnly() {
    return showTreeOnly;
  }

  public boolean getRaw() {
    return raw;
  }

  public void setRaw(boolean headerAsRawTraffic) {
    raw = headerAsRawTraffic;
  }

  /**
   * Compares type, header, content, MIME type, editable and headersAvailable; endpoint, the
   * override length and the display flags are not part of the comparison.
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj instanceof Message) {
      Message other = (Message) obj;
      if (type != other.type ||
          !StringUtil.equals(httpHeader, other.httpHeader) ||
          !StringUtil.equals(content, other.content) ||
          !(mime == null ? other.mime == null : mime.equals(other.mime)) ||
          editable != other.editable ||
          headersAvailable != other.headersAvailable) {
        return false;
      }

      return true;
    }

    return false;
  }

  public static Message readFrom(SerializationInput in, Branch parentInvocation)
      throws java.io.IOException,
      ClassNotFoundException
  {
    Message msg;
    in.startClass();
    int version = in.readByteVersion();
    if (version != 1) {
      throw new UnsupportedVersion(version);
    }
    String name = in.readClassName();

    try {
      Class cls = Class.forName(name);
      msg = (Message)cls.newInstance();
    } catch (InstantiationException e) {
      // It should never happen
      throw new java.io.IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      // It should never happen
      throw new java.io.IOException(e.getMessage());
    }
    // The parent is set before readExternal runs so it is available to it and to subclass
    // overrides; the cached invocation stays null.
    msg.parentBranch = parentInvocation;
    msg.readExternal(in);
    in.endClass();
    return msg;
  }

  public final void writeOn(SerializationOutput out) throws java.io.IOException {
    out.startClass(this);
    out.writeByteVersion(1);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  /**
   * Field order must match readExternal: the version 4 fields come first, in the order the
   * fall-through switch reads them, followed by the fields every version has. Display settings
   * such as showHeaders and the selected view are not written.
   */
  protected void writeExternal(SerializationOutput out) throws java.io.IOException {
    out.writeByteVersion(VERSION);
    out.writeInt(alternateContentLength, "alternateContentLength", -1);
    FileUtil.writeUTF(out, endpoint, "endpoint");
    out.writeBoolean(editable, "editable");
    out.writeBoolean(headersAvailable, "headersAvailable", true);
    out.writeInt(type, "type");
    FileUtil.writeUTF(out, httpHeader, "httpHeader");
    out.writeLongString(content, "content");
    if (mime == null) {
      // No MIME type - just write out false, this is not present
      out.writeBoolean(false, "mimeType");
    } else {
      // A MIME type exists, write out true and the MIME type
      out.writeBoolean(true, "mimeType");
      mime.writeOn(out);
    }
  }

  protected void readExternal(SerializationInput in)
      throws java.io.IOException,
      ClassNotFoundException
  {
    byte version = in.readByteVersion();
    if (version < 1 || version > VERSION) {
      throw new UnsupportedVersion(version);
    }
    // Each case reads the field added in its version and falls into the older cases, so for
    // example a version 3 stream skips alternateContentLength, which keeps its -1 default, while a
    // version 1 stream reads none of these.
    switch (version) {
      case 4: // in version 3, alternateContentLength is not supported
        alternateContentLength = in.readInt("alternateContentLength", -1);
        // This will fall through ...
      case 3: // in version 2 endpoint is not supported
        endpoint = FileUtil.readUTF(in, "endpoint");
        // This will fall through ...
      case 2: // editable & headersAvailable are not supported in version 1
        editable = in.readBoolean("editable");
        headersAvailable = in.readBoolean("headersAvailable", true);
        // This will fall through ...
      case 1: // version 1 supported only for backward compatibility
        break;
      default:
        throw new UnsupportedVersion(version);
    }
    // These fields are present in every version, after the version-specific ones.
    type = in.readInt("type");
    httpHeader = FileUtil.readUTF(in, "httpHeader");
    content = in.readLongString("content");
    // A false flag leaves mime unchanged, which is null on a freshly created instance.
    boolean shouldReadMIMEType = in.readBoolean("mimeType");
    if (shouldReadMIMEType) {
      mime = MIMEType.readFrom(in);
    }
  }

  /**
   * Shown by getDescription after a run of spaces; not serialized.
   */
  public void setExtraDescription(String extraDescription) {
    this.extraDescription = extraDescription;
  }

  /**
   * Set by the three-argument constructor or by readFrom; null otherwise.
   */
  public Branch getParentBranch() {
    return parentBranch;
  }
}
