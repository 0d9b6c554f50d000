package webtool.messaging;

import com.ellelia.gui.AbstractApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.util.Set;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.security.Authentication;

/**
 * Class which contains all logical properties required to connect to a
 * Message Queue.
 */
public class MQConnectionProperties extends AbstractApplyableConfiguration implements ReadyProvider, RelocatableBranch {

  // Version
  private static final int VERSION = 2;

  // Messages
  private static final String STR_CHANNEL_NAME = WebtoolConstants.get("channel");
  private static final String STR_HOST = WebtoolConstants.get("host");
  private static final String STR_PORT = WebtoolConstants.get("port");
  private static final String STR_QUEUE_MANAGER_NAME = WebtoolConstants.get("queue.manager");
  private static final String STR_PUT_QUEUE = WebtoolConstants.get("put.queue");
  private static final String STR_GET_QUEUE = WebtoolConstants.get("get.queue");
  private static final String STR_MESSAGE_ID = WebtoolConstants.get("message.id");

  // Class name used when reading version 1 data
  private static final String NL_NEW_CLASS_NAME = "webtool.messaging.MQConnectionProperties";

  // Address name
  private static final String STR_MQ_ADDRESS = WebtoolConstants.get("mq.address");

  // Default values of the connection pairs
  private static final String NL_CHANNEL_NAME = "CHANNEL1";
  private static final String NL_HOST = "host";
  private static final String NL_QUEUE_MANAGER = "queue.manager.1";
  private static final String NL_PUT_QUEUE = "PutQueue";
  private static final String NL_GET_QUEUE = "GetQueue";

  // Authentication defaults to an empty instance
  private Authentication authentication = new Authentication();

  // Connection Properties
  private NameValuePair channel;
  private NameValuePair host;
  private NameValuePair port;
  private NameValuePair manager;
  private NameValuePair putQueue;
  private NameValuePair getQueue;
  private NameValuePair messageID;

  // If true, this just listens for messages and your GetQueue is where
  // the MQ is sending messages to
  private boolean listenOnly = false;

  /**
   * Constructor. Creates an instance without connection pairs.
   * @deprecated
   */
  @Deprecated
  public MQConnectionProperties() {
    // Leaves every pair null until readExternal fills them; readFrom2 creates instances through
    // this public no-argument constructor by reflection, so it has to stay.
    init(STR_MQ_ADDRESS);
  }

  /**
   * Constructor. Creates and intializes with invalid values.
   * @param parentBranch Parent branch.
   * @param listenOnly If true, this only listens for messages.  Even
   * if true, the GetQueue must be specified to indicate where the messages
   * will come in on.
   */
  public MQConnectionProperties(Branch parentBranch, boolean listenOnly) {
    super(parentBranch);

    // Basic initialiation
    init(STR_MQ_ADDRESS);
    this.listenOnly = listenOnly;

    // Create pairs
    channel = new NameValuePair(STR_CHANNEL_NAME, NL_CHANNEL_NAME);
    host = new NameValuePair(STR_HOST, NL_HOST);
    port = new NameValuePair(STR_PORT, "1414");
    manager = new NameValuePair(STR_QUEUE_MANAGER_NAME, NL_QUEUE_MANAGER);
    putQueue = new NameValuePair(STR_PUT_QUEUE, NL_PUT_QUEUE);
    getQueue = new NameValuePair(STR_GET_QUEUE, NL_GET_QUEUE);
    messageID = new NameValuePair(STR_MESSAGE_ID, STR_MESSAGE_ID);

    // Set
    channel.setParentBranch(this);
    host.setParentBranch(this);
    port.setParentBranch(this);
    manager.setParentBranch(this);
    putQueue.setParentBranch(this);
    getQueue.setParentBranch(this);
    messageID.setParentBranch(this);
  }

  @Override
  public void setParentBranch(Branch parent) {
    // Only this object's parent changes. The pairs still point to this instance, so relocating
    // does not touch them.
    _parentBranch = parent;
  }

  /**
   * Returns the elements used for user authentication.  Never null.
   * @return Authentication object with required settings.
   */
  public Authentication getAuthentication() {
    return authentication;
  }

  /**
   * Sets the elements used for user authentication.  If this value is
   * null, an empty Authentication object is used instead.
   * @param auth Authentication object with required settings.
   */
  public void setAuthentication(Authentication auth) {
    // A null is replaced below, so getAuthentication never returns null. isUsingDataSource and
    // writeExternal call it without a check.
    authentication = auth;

    if (authentication == null) {
      // Invalid value
      authentication = new Authentication();
    }
  }

  public NameValuePair getChannel() {
    return channel;
  }

  public void setChannel(NameValuePair pair) {
    // A null argument is ignored and the current pair is kept, so the setters never make a field
    // null. MQConnectionPropertiesControl.apply relies on this when a field control yields no
    // value.
    if (pair != null) {
      channel = pair;
      channel.setParentBranch(this);
    }
  }

  public NameValuePair getHost() {
    return host;
  }

  public void setHost(NameValuePair pair) {
    if (pair != null) {
      host = pair;
      host.setParentBranch(this);
    }
  }

  public NameValuePair getPort() {
    return port;
  }

  public void setPort(NameValuePair pair) {
    if (pair != null) {
      port = pair;
      port.setParentBranch(this);
    }
  }

  public NameValuePair getQueueManager() {
    return manager;
  }

  public void setQueueManager(NameValuePair pair) {
    if (pair != null) {
      manager = pair;
      manager.setParentBranch(this);
    }
  }

  public NameValuePair getPutQueue() {
    return putQueue;
  }

  public void setPutQueue(NameValuePair pair) {
    if (pair != null) {
      putQueue = pair;
      putQueue.setParentBranch(this);
    }
  }

  public NameValuePair getGetQueue() {
    return getQueue;
  }

  public void setGetQueue(NameValuePair pair) {
    if (pair != null) {
      getQueue = pair;
      getQueue.setParentBranch(this);
    }
  }

  public NameValuePair getMessageID() {
    return messageID;
  }

  public void setMessageID(NameValuePair pair) {
    if (pair != null) {
      messageID = pair;
      messageID.setParentBranch(this);
    }
  }

  public void setListenOnly(boolean listenOnly) {
    this.listenOnly = listenOnly;
  }

  public boolean isListenOnly() {
    return listenOnly;
  }

  /**
   * Creates GUI component for this configuration.
   * @return Window which will be used to gather configuration.
   */
  public Component createControl(Branch parent) {

    // Create control
    return new MQConnectionPropertiesControl(this, parent);
  }

  /**
   * Determines if this configuration contains any parameterized data.
   * @param columns Columns of data to check
   * @return True if data from this object is being used else false.
   */
  public boolean isUsingDataSource(Set<String> columns) {

    // Check elements
    if (authentication.isUsingDataSource(columns) || channel.isUsingDataSource(columns) ||
        host.isUsingDataSource(columns) || port.isUsingDataSource(columns) ||
        manager.isUsingDataSource(columns) ||
        putQueue.isUsingDataSource(columns) || getQueue.isUsingDataSource(columns) ||
        messageID.isUsingDataSource(columns)) {

      // Stops at the first element that uses one of the columns; authentication is checked first.
      return true;
    }

    return false;
  }

  /**
   * Returns whether or not this instance is ready.
   * @return True if ready, else false.
   */
  @Override
  public boolean isReady() {

    // Check control
    if (channel.isReady() && host.isReady() && port.isReady() &&
        manager.isReady() && putQueue.isReady() &&
        messageID.isReady() && getQueue.isReady()) {

      return true;
    }

    return false;
  }

  /**
   * Reads an object from a SerializationInput stream.
   * @param in SerializationInput stream to use during read.
   * @param parent Parent branch to set on deserialized object.
   * @return Deserialized object.
   */
  public static MQConnectionProperties readFrom2(SerializationInput in, Branch parent)
      throws IOException, ClassNotFoundException {

    // Open class
    in.startClass();

    // This outer int version frames the class name and is separate from the byte version read in
    // readExternal.
    int version = in.readIntVersion();
    if (version != 1 && version != 2) {
      throw new UnsupportedVersion(version);
    }

    String name = in.readClassName();
    // For version 1 the stored name is still read to advance the stream, but it is replaced with
    // this class.
    if (version == 1) {
      // Map class name
      name = NL_NEW_CLASS_NAME;
    }

    MQConnectionProperties mqConnectionProperties = null;
    try {
      // Needs a public no-argument constructor. A ClassNotFoundException from forName propagates
      // unchanged.
      mqConnectionProperties = (MQConnectionProperties)Class.forName(name).newInstance();
    }
    catch (InstantiationException i) {

      throw new IOException(i.getMessage());
    }
    catch (IllegalAccessException ia) {

      throw new IOException(ia.getMessage());
    }

    // Set parent branch
    mqConnectionProperties._parentBranch = parent;

    mqConnectionProperties.readExternal(in);

    in.endClass();

    return mqConnectionProperties;
  }

  @Override
  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {

    // Read order must mirror writeExternal: byte version, listenOnly (version 2 only), the seven
    // pairs in fixed order, then authentication. Version 1 data leaves listenOnly at its current
    // value, false after the no-argument constructor.
    int version = in.readByteVersion();
    if (version > VERSION || version < 1) {
      throw new UnsupportedVersion(version);
    }

    switch (version) {

    case 1:
      // Nothing extra to read
      break;
    case 2:
      // Version 2 added the ListenOnly option
      listenOnly = in.readBoolean("listenOnly");
      break;
    default:
      throw new UnsupportedVersion(version);
    }

    // Read pairs
    channel = NameValuePair.readFrom(in, this);
    host = NameValuePair.readFrom(in, this);
    port = NameValuePair.readFrom(in, this);
    manager = NameValuePair.readFrom(in, this);
    putQueue = NameValuePair.readFrom(in, this);
    getQueue = NameValuePair.readFrom(in, this);
    messageID = NameValuePair.readFrom(in, this);

    // Authentication
    authentication = Authentication.readFrom(in);
  }

  /**
   * Always writes version 2, so listenOnly is always present. Changing the order of any write
   * breaks readExternal.
   */
  @Override
  public void writeExternal(SerializationOutput out) throws IOException {

    // Write version
    out.writeByteVersion(VERSION);

    // Listen only, added in version 2
    out.writeBoolean(listenOnly, "listenOnly");

    // Pairs
    channel.writeOn(out);
    host.writeOn(out);
    port.writeOn(out);
    manager.writeOn(out);
    putQueue.writeOn(out);
    getQueue.writeOn(out);
    messageID.writeOn(out);

    // Authentication
    authentication.writeOn(out);
  }
}
