/*
 * Adapts JNDI/JMS properties to SonicMQ. The defaults are an Administrator-authenticated
 * connection with the listed provider URL and factories, and the message type is limited to the
 * multipart message type. It adds a part content ID setting, which is created in init, shown to
 * clients right after the message type setting, and serialized after the base fields under format
 * version 2.
 */
package webtool.messaging;

import com.ellelia.gui.AbstractApplyableConfiguration;
import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.ApplyableStringConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.security.Authentication;

public class SonicMQJNDIProperties extends JNDIProperties {

  protected static final int VERSION = 2;
  public static final String NL_SONIC_MULTIPART_MESSAGE = "progress.message.jclient.MultipartMessage";
  /**
   * The only message type offered for selection.
   */
  private static final String[] NL_SONIC_MESSAGE_TYPES = new String[] { NL_SONIC_MULTIPART_MESSAGE, };
  private static final String NL_ADMINISTRATOR = "Administrator";
  private static final String NL_DEFAULT_PROVIDER_URL = "tcp://[hostname]:2506";
  private static final String NL_DEFAULT_JNDI_FACTORY = "com.sonicsw.jndi.mfcontext.MFContextFactory";
  private static final String NL_DEFAULT_JMS_FACTORY = "ConnectionFactory";
  private static final String NL_DEFAULT_PART_CONTENT_ID = "part1";

  public static final String STR_PART_CONTENT_ID = WebtoolConstants.get("part.content.id"); //$NON-NLS-1$

  private ApplyableStringConfiguration partContentID;

  public SonicMQJNDIProperties() {
    super();
  }

  public SonicMQJNDIProperties(Branch parent) {
    super(parent);
  }

  public SonicMQJNDIProperties(String requestQueue, Branch parent) {
    super(requestQueue, parent);
  }

  public SonicMQJNDIProperties(JMSConnectionProperties connProperties, String requestQueue, String responseQueue,
      Branch parent) {
    super(connProperties, requestQueue, responseQueue, parent);
  }

  public SonicMQJNDIProperties(JMSConnectionProperties connProperties, String requestQueue, String responseQueue,
      Branch parent, Map<String, String> messageProperties) {
    super(connProperties, requestQueue, responseQueue, parent, messageProperties);
  }

  @Override
  public Vector<ApplyableConfiguration> getApplyableConfigurations(boolean isClient, int modes) {
    Vector<ApplyableConfiguration> ret = super.getApplyableConfigurations(isClient, modes);
    if (isClient) {
      // Places the part content ID right after the message type. If msgType is not in the list,
      // indexOf returns -1 and the setting goes to index 0.
      ret.add(ret.indexOf(msgType) + 1, partContentID);
    }
    return ret;
  }

  @Override
  protected void init(Map<String, String> messageProperties) {
    super.init(messageProperties);
    // The field gets its default value here, and initPartContentID then gives it its label.
    partContentID = new ApplyableStringConfiguration(NL_DEFAULT_PART_CONTENT_ID);
    initPartContentID();
  }

  @Override
  protected void setDefaultConnectionProperties() {
    // The username, the JNDI principal and the JNDI credentials are all set to the same
    // administrator name.
    Authentication auth = new Authentication();
    auth.setUsername(NL_ADMINISTRATOR);
    connProperties.setAuthentication(auth);
    connProperties.setProviderURLStr(NL_DEFAULT_PROVIDER_URL);
    connProperties.setJNDIFactoryStr(NL_DEFAULT_JNDI_FACTORY);
    connProperties.setJMSFactoryStr(NL_DEFAULT_JMS_FACTORY);
    Vector<NameValuePair> jndiInitialContextProperties = new Vector<NameValuePair>();
    jndiInitialContextProperties.add(new NameValuePair("java.naming.security.credentials", NL_ADMINISTRATOR));
    jndiInitialContextProperties.add(new NameValuePair("java.naming.security.principal", NL_ADMINISTRATOR));
    connProperties.setInitialContextProperties(jndiInitialContextProperties);
  }

  @Override
  protected void initMsgType() {
    msgType.init(STR_MSG_TYPE, NL_SONIC_MESSAGE_TYPES, STR_BYTES_MESSAGE_METHOD, NL_BYTES_MESSAGE_METHODS);
  }

  @Override
  protected void setDefaultMsgType() {
    setMsgType(NL_SONIC_MULTIPART_MESSAGE);
  }

  protected void initPartContentID() {
    partContentID.init(STR_PART_CONTENT_ID);
  }

  public String getPartContentID() {
    return partContentID.getString();
  }

  public void setPartContentID(String name) {
    partContentID.setString(name);
  }

  @Override
  public void writeExternal(SerializationOutput out) throws IOException {
    // This class's version byte comes before the base data, and readExternal reads in the same
    // order.
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    partContentID.writeOn(out);
  }

  @Override
  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version > VERSION || version < 1) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(in);
    switch (version) {
    case 1:
      // Version 1 data has no part content ID, so nothing is read and the field keeps its current
      // value.
      break;
    case 2:
      partContentID = (ApplyableStringConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
      break;
    default:
      throw new UnsupportedVersion(version);
    }
    // Reapplies the label, so it is set whether the field came from the stream or from init.
    initPartContentID();
  }

  @Override
  public Protocol getProtocol() {
    return Protocol.SONICMQ;
  }
}
