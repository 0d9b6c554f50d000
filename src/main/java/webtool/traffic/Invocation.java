/*
 * Holds one recorded exchange: a key built from the endpoint, plus a request message and a
 * response message, each built from named values of a traffic object. The view flags and the last
 * selected view indexes are read from, and written through to, the owning TrafficViewer when one
 * is set, and fall back to transient fields otherwise, so none of them is serialized. writeOn and
 * readFrom frame the object with a version and the class name. Inside that frame, writeExternal
 * and readExternal carry the key and then the optional messages in a fixed order.
 */
package webtool.traffic;

import com.ellelia.gui.ControlFactory;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.util.Date;

import webtool.mime.MIMEType;

/**
 * One recorded request and response pair of a traffic viewer, with the view settings its messages share.
 */
public class Invocation implements ControlFactory, Branch {

  private static final int VERSION = 1;

  private static final String NL_REQUEST_HEADERS  = "Request HTTP Headers";
  private static final String NL_REQUEST          = "XML Request";
  private static final String NL_REQUEST_MIME     = "Request MIME";
  private static final String NL_RESPONSE_HEADERS = "Response HTTP Headers";
  private static final String NL_RESPONSE         = "XML Response";
  private static final String NL_RESPONSE_MIME    = "Response MIME";
  private static final String NL_END_POINT        = "End Point";

  private InvocationKey invKey;
  private Message request;
  private Message response;

  /**
   * The view settings; while a viewer is set they live in the viewer, so the next invocation opens
   * the same way.
   */
  private transient TrafficViewer viewer;
  /**
   * Setters write these fields as well as the viewer, but getters read them only while no viewer
   * is set.
   */
  private transient boolean showRequestHeaders = false;
  private transient boolean showResponseHeaders = false;
  private transient boolean showRequestLeafNodes = false;
  private transient boolean showResponseLeafNodes = false;
  private transient int lastSelectedRequestViewIndex = -2;
  private transient int lastSelectedResponseViewIndex = -2;

  /**
   * readFrom creates instances through this no-argument constructor, by reflection, before filling
   * the fields from the stream.
   */
  public Invocation() {
    invKey = new InvocationKey();
  }

  /**
   * Builds the request and response messages from the traffic object; a side with neither
   * headers nor content stays null.
   */
  public Invocation(NamedObjectUsable traffic, TrafficViewer viewer) {
    this.viewer = viewer;
    // The endpoint text goes into the key here and into each message in createMessage.
    invKey = new InvocationKey(traffic.getDataValueText(NL_END_POINT));
    request = createMessage(traffic, Message.TYPE_REQUEST, NL_REQUEST_HEADERS, NL_REQUEST, NL_REQUEST_MIME);
    response = createMessage(traffic, Message.TYPE_RESPONSE, NL_RESPONSE_HEADERS, NL_RESPONSE, NL_RESPONSE_MIME);
  }

  private Message createMessage(NamedObjectUsable traffic, int type, String headerKey, String contentKey, String mimeKey) {
    String header = traffic.getDataValueText(headerKey);
    String content = traffic.getDataValueText(contentKey);
    // Either side may be missing, so callers of getRequest and getResponse must expect null.
    if (header == null && content == null) {
      return null;
    }
    // -1 selects the view automatically from the content.
    Message message = new Message(type, -1, this);
    message.setHeader(header);
    // The flag records only whether a header value exists, so an empty header string still counts
    // as available.
    message.setHeadersAvailable(header != null);
    message.setContent(content);
    message.setEndpoint(traffic.getDataValueText(NL_END_POINT));
    // The MIME entry is read as an object, not as text, and is ignored unless it is a MIMEType.
    Object mime = traffic.get(mimeKey);
    if (mime instanceof MIMEType) {
      message.setMimeType((MIMEType)mime);
    }
    return message;
  }

  /**
   * Milliseconds from the last request byte to the first response byte, or -1 when either time is
   * unknown.
   */
  public static long getExecutionTime(Date requestTime, Date responseTime) {
    if (requestTime == null || responseTime == null) {
      return -1;
    }
    // No check on order: a request at 1000 ms and a response at 1250 ms gives 250, while a
    // response stamped before the request gives a negative number.
    return responseTime.getTime() - requestTime.getTime();
  }

  public InvocationKey getInvKey() {
    return invKey;
  }

  public Message getRequest() {
    return request;
  }

  public Message getResponse() {
    return response;
  }

  public Component createControl() {
    return new InvocationControl(this);
  }

  /**
   * The parent is null for an invocation built with the no-argument constructor until readFrom
   * sets the viewer.
   */
  public Branch getParentBranch() {
    return viewer;
  }

  TrafficViewer getViewer() {
    return viewer;
  }

  public boolean getShowRequestHeaders() {
    // With a viewer, the viewer's value wins over the local field, so every invocation sharing
    // that viewer reads the same setting.
    return viewer != null ? viewer.getShowRequestHeaders() : showRequestHeaders;
  }

  public void setShowRequestHeaders(boolean show) {
    showRequestHeaders = show;
    if (viewer != null) {
      viewer.setShowRequestHeaders(show);
    }
  }

  public boolean getShowResponseHeaders() {
    return viewer != null ? viewer.getShowResponseHeaders() : showResponseHeaders;
  }

  public void setShowResponseHeaders(boolean show) {
    showResponseHeaders = show;
    if (viewer != null) {
      viewer.setShowResponseHeaders(show);
    }
  }

  public boolean getShowRequestLeafNodes() {
    return viewer != null ? viewer.getShowRequestLeafNodes() : showRequestLeafNodes;
  }

  public void setShowRequestLeafNodes(boolean show) {
    showRequestLeafNodes = show;
    if (viewer != null) {
      viewer.setShowRequestLeafNodes(show);
    }
  }

  public boolean getShowResponseLeafNodes() {
    return viewer != null ? viewer.getShowResponseLeafNodes() : showResponseLeafNodes;
  }

  public void setShowResponseLeafNodes(boolean show) {
    showResponseLeafNodes = show;
    if (viewer != null) {
      viewer.setShowResponseLeafNodes(show);
    }
  }

  public int getLastSelectedRequestViewIndex() {
    return viewer != null ? viewer.getLastSelectedRequestViewIndex() : lastSelectedRequestViewIndex;
  }

  public void setLastSelectedRequestViewIndex(int index) {
    lastSelectedRequestViewIndex = index;
    if (viewer != null) {
      viewer.setLastSelectedRequestViewIndex(index);
    }
  }

  public int getLastSelectedResponseViewIndex() {
    return viewer != null ? viewer.getLastSelectedResponseViewIndex() : lastSelectedResponseViewIndex;
  }

  public void setLastSelectedResponseViewIndex(int index) {
    lastSelectedResponseViewIndex = index;
    if (viewer != null) {
      viewer.setLastSelectedResponseViewIndex(index);
    }
  }

  public static Invocation readFrom(SerializationInput in, TrafficViewer viewer)
      throws IOException, ClassNotFoundException
  {
    in.startClass();
    int version = in.readByteVersion();
    // This outer version covers the framing that writeOn writes; readExternal checks its own
    // VERSION separately.
    if (version != 1) {
      throw new UnsupportedVersion(version);
    }
    // The stored class name lets a subclass be rebuilt. The class must be instantiable through a
    // public no-argument constructor, and failures to create it are rethrown as IOException.
    String name = in.readClassName();
    Invocation invocation;
    try {
      invocation = (Invocation)Class.forName(name).newInstance();
    } catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }
    // The viewer is transient and not in the stream, so it is set here before the fields are read.
    invocation.viewer = viewer;
    invocation.readExternal(in);
    in.endClass();
    return invocation;
  }

  public final void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeByteVersion(1);
    // The class name written here is what readFrom later passes to Class.forName.
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    invKey.writeOn(out);
    // A boolean comes before each message so that a missing side can be written and read back as
    // null. The order key, request, response must match readExternal exactly.
    out.writeBoolean(request != null, "hasRequest");
    if (request != null) {
      request.writeOn(out);
    }
    out.writeBoolean(response != null, "hasResponse");
    if (response != null) {
      response.writeOn(out);
    }
  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    invKey = InvocationKey.readFrom(in);
    request = in.readBoolean("hasRequest") ? Message.readFrom(in, this) : null;
    response = in.readBoolean("hasResponse") ? Message.readFrom(in, this) : null;
  }
}
