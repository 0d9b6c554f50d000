/*
 * Holds the JMS settings of a messaging tool: the JNDI connection, the choice of point-to-point or
 * publish-subscribe, the destination and reply-to names, the message type with its BytesMessage
 * read method, message properties and response correlation. Every constructor ends in the
 * five-argument one, which runs init to build every part but the connection, then builds a default
 * connection or takes the given one, and last fills in the queue names. getApplyableConfigurations
 * hands the parts to the configuration panel. writeXML writes only the two queue names.
 * writeExternal and readExternal stream all parts in one fixed order after a version byte.
 * Subclasses change the defaults through the protected init hooks.
 */
package webtool.messaging;

import com.ellelia.gui.ApplyableBooleanConfiguration;
import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.ApplyableStringEnumerationConfiguration;
import com.ellelia.gui.AbstractApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.awt.Component;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.data.ScriptedValue;
import webtool.data.UniqueValue;

/**
 * JMS transport settings: the connection looked up through JNDI, the destination and reply-to
 * queues or topics, the message type, message properties and response correlation.
 */
public class JNDIProperties extends ProtocolProperties implements Branch, ParasoftExternalizable {

  /**
   * readExternal rejects any stream whose version byte differs from this value.
   */
  private static final int VERSION = 1;

  public static final String STR_MSG_TYPE = WebtoolConstants.get("message.type");
  public static final String STR_BYTES_MESSAGE_METHOD = WebtoolConstants.get("bytes.message.read.method");
  private static final String STR_CONNECTION = WebtoolConstants.get("connection");
  private static final String STR_MESSAGING_MODEL = WebtoolConstants.get("messaging.model");
  private static final String STR_POINT_TO_POINT = WebtoolConstants.get("point.to.point");
  private static final String STR_PUBLISH_SUBSCRIBE = WebtoolConstants.get("publish.subscribe");
  private static final String STR_DESTINATION = WebtoolConstants.get("destination");
  private static final String STR_REPLY_TO = WebtoolConstants.get("reply.to");

  /** Names offered in the message properties table. */
  public static final String[] PROPERTIES = new String[] {
    "JMSCorrelationID", "JMSType", "JMSDeliveryMode", "JMSPriority", "JMSExpiration",
    "JMSXGroupID", "JMSXGroupSeq", "JMSXUserID", "JMSXAppID"
  };

  /** Names offered in the JNDI initial context properties table. */
  public static final String[] INITIAL_CONTEXT_PROPERTIES = new String[] {
    "java.naming.security.principal", "java.naming.security.credentials",
    "java.naming.security.authentication", "java.naming.security.protocol",
    "java.naming.factory.url.pkgs", "java.naming.factory.object", "java.naming.factory.state",
    "java.naming.dns.url", "java.naming.referral", "java.naming.language",
    "java.naming.authoritative", "java.naming.batchsize"
  };

  /**
   * isMapMessageType compares the chosen type with this name.
   */
  public static final String NL_MAP_MESSAGE = "javax.jms.MapMessage";
  /**
   * Index 0, TextMessage, is the type init sets by default.
   */
  protected static final String[] NL_MESSAGE_TYPES = new String[] {
    "javax.jms.TextMessage", "javax.jms.BytesMessage", NL_MAP_MESSAGE, "javax.jms.ObjectMessage"
  };
  /**
   * Index 0, readUTF, is the read method a new object starts with.
   */
  protected static final String[] NL_BYTES_MESSAGE_METHODS = new String[] { "readUTF", "readBytes" };

  /**
   * These three defaults are used only when the constructor is given a null connection.
   */
  private static final String NL_DEFAULT_PROVIDER_URL = "tcp://localhost:61616";
  private static final String NL_DEFAULT_JNDI_FACTORY = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";
  private static final String NL_DEFAULT_JMS_FACTORY = "ConnectionFactory";
  /**
   * The request queue name used by the constructors that take no queue names; the next constant is
   * the response queue default.
   */
  private static final String NL_REQUEST_QUEUE = "RequestQueue";
  private static final String NL_RESPONSE_QUEUE = "ResponseQueue";
  /**
   * Attribute names that writeXML writes.
   */
  private static final String NL_DESTINATION = "destination";
  private static final String NL_REPLY_TO = "replyTo";

  /**
   * Set by the constructor after init and replaced by readExternal; it is never read inside init.
   */
  protected JMSConnectionProperties connProperties;
  protected JMSMessageTypeProperties msgType;
  private QueueProperties queueProperties;
  private ApplyableBooleanConfiguration useP2P;
  private Vector<NameValuePair> msgProperties;
  private JMSResponseCorrelation correlation;
  /**
   * Not shown by getApplyableConfigurations; it is streamed last.
   */
  private boolean createConsumerBeforeSend = false;

  public JNDIProperties() {
    // No arguments lead to a null parent, then RequestQueue, then the default connection and
    // ResponseQueue, then no message properties.
    this(null);
  }

  public JNDIProperties(Branch parent) {
    this(NL_REQUEST_QUEUE, parent);
  }

  public JNDIProperties(String requestQueue, Branch parent) {
    this(null, requestQueue, NL_RESPONSE_QUEUE, parent);
  }

  public JNDIProperties(JMSConnectionProperties connProperties, String requestQueue, String responseQueue,
      Branch parent) {
    this(connProperties, requestQueue, responseQueue, parent, null);
  }

  /**
   * A null connection gets the defaults of setDefaultConnectionProperties.
   */
  public JNDIProperties(JMSConnectionProperties connProperties, String requestQueue, String responseQueue,
      Branch parent, Map<String, String> messageProperties) {
    // init has to run before the last two statements, because queueProperties is null until init
    // builds it.
    super(parent);
    init(messageProperties);
    // The default connection gets this object as parent and then passes through the
    // setDefaultConnectionProperties hook; a given connection is used as it is.
    if (connProperties == null) {
      this.connProperties = new JMSConnectionProperties(null, NL_DEFAULT_JMS_FACTORY, NL_DEFAULT_JNDI_FACTORY,
          NL_DEFAULT_PROVIDER_URL, this);
      setDefaultConnectionProperties();
    } else {
      this.connProperties = connProperties;
    }
    // The queue names get only the scripted option, never the unique one.
    queueProperties.setJMSDestination(createNewNameValuePair(STR_DESTINATION, requestQueue, false));
    queueProperties.setJMSReplyTo(createNewNameValuePair(STR_REPLY_TO, responseQueue, false));
  }

  /**
   * Builds every member except the connection; the message properties are copied from the map.
   */
  protected void init(Map<String, String> messageProperties) {
    // msgType starts as TextMessage with readUTF, then gets its labels from initMsgType, then
    // setDefaultMsgType, which a subclass may override, picks the type.
    msgType = new JMSMessageTypeProperties(NL_MESSAGE_TYPES[0], NL_BYTES_MESSAGE_METHODS[0], this);
    initMsgType();
    setDefaultMsgType();
    // Built with null names; the constructor fills them in afterwards.
    queueProperties = new QueueProperties(null, null, this);
    // Starts true, which getUseP2P reports as point-to-point.
    useP2P = new ApplyableBooleanConfiguration(true);
    initUseP2P();
    msgProperties = new Vector<NameValuePair>();
    // A null map gives no message properties; otherwise each entry becomes a pair with the
    // scripted option but not the unique one, in the map's iteration order.
    if (messageProperties != null) {
      for (Iterator<Map.Entry<String, String>> it = messageProperties.entrySet().iterator(); it.hasNext();) {
        Map.Entry<String, String> entry = it.next();
        msgProperties.add(createNewNameValuePair(entry.getKey(), entry.getValue(), false));
      }
    }
    correlation = new JMSResponseCorrelation(false, false, "", this);
  }

  private void initUseP2P() {
    // Separate so that readExternal can label a freshly read configuration the same way a new one
    // is labelled.
    useP2P.init(STR_MESSAGING_MODEL, STR_POINT_TO_POINT, STR_PUBLISH_SUBSCRIBE);
  }

  protected void initMsgType() {
    // Also called by readExternal after the type and read method are replaced; a subclass may
    // override it.
    msgType.init(STR_MSG_TYPE, NL_MESSAGE_TYPES, STR_BYTES_MESSAGE_METHOD, NL_BYTES_MESSAGE_METHODS);
  }

  /**
   * The connection built by the constructor already holds the plain JMS defaults.
   */
  protected void setDefaultConnectionProperties() {
  }

  protected void setDefaultMsgType() {
    // Picks TextMessage unless a subclass overrides it.
    setMsgType(NL_MESSAGE_TYPES[0]);
  }

  protected void setMsgType(String type) {
    msgType.getMsgType().setString(type);
  }

  public String getMsgType() {
    return msgType.getMsgType().getString();
  }

  /**
   * A pair that, beside the fixed and data source values, may take a scripted value, and a unique
   * value when unique is true.
   */
  public static NameValuePair createNewNameValuePair(String name, String value, boolean unique) {
    NameValuePair pair = new NameValuePair(name, value);
    addExtraOptions(pair, unique);
    return pair;
  }

  public static void addExtraOptions(NameValuePair pair, boolean unique) {
    // The scripted option is always added, before the unique one when that is asked for.
    pair.addOptionValue(new ScriptedValue());
    if (unique) {
      pair.addOptionValue(new UniqueValue());
    }
  }

  public JMSConnectionProperties getSelectedJMSConnectionProperties() {
    return connProperties;
  }

  public boolean getUseP2P() {
    return useP2P.getValue();
  }

  public NameValuePair getJMSDestination() {
    return queueProperties.getJMSDestination();
  }

  public NameValuePair getJMSReplyTo() {
    return queueProperties.getJMSReplyTo();
  }

  public Vector<NameValuePair> getMsgProperties() {
    return msgProperties;
  }

  public JMSResponseCorrelation getResponseCorrelation() {
    return correlation;
  }

  public boolean getCreateConsumerBeforeSend() {
    return createConsumerBeforeSend;
  }

  public void setCreateConsumerBeforeSend(boolean create) {
    createConsumerBeforeSend = create;
  }

  /**
   * Calling equals on the constant means a null type gives false.
   */
  public boolean isMapMessageType() {
    return NL_MAP_MESSAGE.equals(getMsgType());
  }

  /**
   * Bit 4 of modes hides the exchange pattern; the response correlation is shown to clients only.
   */
  public Vector<ApplyableConfiguration> getApplyableConfigurations(boolean isClient, int modes) {
    // The client flag is set on the shared parts before they are listed; the connection entry is a
    // new object on every call.
    queueProperties.setIsClient(isClient);
    correlation.setIsClient(isClient);
    Vector<ApplyableConfiguration> ret = new Vector<ApplyableConfiguration>();
    ret.add(new ConnectionConfiguration());
    ret.add(useP2P);
    ret.add(queueProperties);
    ret.add(msgType);
    ret.add(new JMSMessageProperties(msgProperties, modes));
    if (isClient) {
      // Modes 4 or 5 leave out the exchange pattern and modes 3 keeps it; clients get the
      // correlation in every mode.
      if ((modes & 4) == 0) {
        ret.add(new JMSMessageExchangePattern(this));
      }
      ret.add(correlation);
    }
    return ret;
  }

  public JComponent createControl(int modes, Branch parent) {
    return new JNDIPropertiesControl(this, modes, parent);
  }

  public boolean isUsingDataSource(Set<String> columns) {
    // True as soon as the connection, the queues, the correlation or any single message property
    // uses one of the columns; the message type and messaging model are not checked.
    if (connProperties.isUsingDataSource(columns) || queueProperties.isUsingDataSource(columns)
        || correlation.isUsingDataSource(columns)) {
      return true;
    }
    for (int i = 0; i < msgProperties.size(); i++) {
      if (msgProperties.get(i).isUsingDataSource(columns)) {
        return true;
      }
    }
    return false;
  }

  public boolean isReady() {
    // Only the connection decides readiness.
    return connProperties.isReady();
  }

  public void writeXML(Writer out) throws IOException {
    out.write(NL_CONFIGURATION_OPEN);
    // Only the destination and reply-to names are written, by display value; all other settings
    // are left to writeExternal.
    out.write(XMLUtil.getAttribute(NL_DESTINATION, getJMSDestination().getDisplayValue()));
    out.write(XMLUtil.getAttribute(NL_REPLY_TO, getJMSReplyTo().getDisplayValue()));
    out.write(NL_END2);
  }

  /**
   * readExternal reads in this same order: connection, queues, messaging model, message type, read
   * method, property count and each property, correlation, then the flag.
   */
  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    connProperties.writeOn(out);
    queueProperties.writeOn(out);
    useP2P.writeOn(out);
    msgType.getMsgType().writeOn(out);
    msgType.getBytesMessageMethod().writeOn(out);
    out.writeInt(msgProperties.size(), "msgPropertiesSize");
    for (int i = 0; i < msgProperties.size(); i++) {
      msgProperties.get(i).writeOn(out);
    }
    correlation.writeOn(out);
    out.writeBoolean(createConsumerBeforeSend, "createConsumerBeforeSend");
  }

  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    // Each part is replaced by a freshly read one with this object as parent, but msgType itself
    // stays the one built by init and only its two values are swapped.
    connProperties = JMSConnectionProperties.readFrom(in, this);
    queueProperties = QueueProperties.readFrom(in, this);
    useP2P = (ApplyableBooleanConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
    // The labels are set on the read configuration, as init does for a new one.
    initUseP2P();
    msgType.setMsgType((ApplyableStringEnumerationConfiguration) AbstractApplyableConfiguration.readFrom(in, this));
    msgType.setBytesMessageMethod((ApplyableStringEnumerationConfiguration) AbstractApplyableConfiguration.readFrom(in, this));
    initMsgType();
    // The stored count sets how many pairs are read, and they replace any properties from
    // construction.
    int size = in.readInt("msgPropertiesSize");
    msgProperties = new Vector<NameValuePair>();
    for (int i = 0; i < size; i++) {
      msgProperties.add(NameValuePair.readFrom(in, this));
    }
    correlation = JMSResponseCorrelation.readFrom(in, this);
    createConsumerBeforeSend = in.readBoolean("createConsumerBeforeSend");
  }

  public Protocol getProtocol() {
    return Protocol.JMS;
  }

  /**
   * Shows the connection settings as one entry of the configuration panel.
   */
  private class ConnectionConfiguration implements ApplyableConfiguration {

    public String getName() {
      return STR_CONNECTION;
    }

    /**
     * The key is the same text as the name.
     */
    public Object getKey() {
      return STR_CONNECTION;
    }

    /**
     * Null, as this entry has no nested configurations.
     */
    public Vector getApplyableConfigurations() {
      return null;
    }

    public Component createControl(Branch parent) {
      // Reads connProperties when it is called, so a connection replaced by readExternal is the
      // one shown.
      return connProperties.createControl(parent);
    }

    /**
     * A new empty list on every call.
     */
    public List<ParasoftExternalizable> getExternalizables() {
      return new Vector<ParasoftExternalizable>();
    }
  }
}
