package webtool.messaging;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import webtool.data.NameValuePair;

/**
 * This class holds the messaging queue properties of a request in [service's] <br>
 * testspace tree
 */
public class QueueProperties implements Branch, ApplyableConfiguration, ParasoftExternalizable {
  /**
   * Serves as both the int version in writeOn and the byte version in writeExternal. The readers
   * accept only this value.
   */
  private static final int VERSION = 1;
  private static final String NL_QUEUE_TOPIC = "Queue/Topic";
  private boolean createTemporary = false;
  private NameValuePair jmsDestination;
  private NameValuePair jmsReplyTo;
  private transient Branch parentBranch;
  /**
   * Transient and true by default, so a freshly read instance acts as the client until
   * setIsClient(false) is called.
   */
  private transient boolean isClient = true;

  /**
   * Leaves both pairs null. readFrom builds through this constructor and then fills them from the
   * stream.
   */
  public QueueProperties() {
  }

  /**
   * Constructor for messaging QueueProperties
   * 
   * @param destination
   * @param replyTo
   * @param parentBranch
   */
  public QueueProperties(NameValuePair destination, NameValuePair replyTo, Branch parentBranch) {
    jmsDestination = destination;
    jmsReplyTo = replyTo;
    this.parentBranch = parentBranch;
  }

  /**
   * @return the parentBranch
   */
  public Branch getParentBranch() {
    return parentBranch;
  }

  /**
   * @return true if createTemporary is selected
   */
  public boolean getCreateTemporary() {
    return createTemporary;
  }

  /**
   * 
   * @param bool
   */
  public void setCreateTemporary(boolean bool) {
    createTemporary = bool;
  }

  /**
   * 
   * @return @JMSDestination
   */
  public NameValuePair getJMSDestination() {
    return jmsDestination;
  }

  /**
   * 
   * @param pair @JMSDestination
   */
  public void setJMSDestination(NameValuePair pair) {
    jmsDestination = pair;
  }

  /**
   * 
   * @return @JMSReplyTo
   */
  public NameValuePair getJMSReplyTo() {
    return jmsReplyTo;
  }

  /**
   * 
   * @param pair @JMSReplyTo
   */
  public void setJMSReplyTo(NameValuePair pair) {
    jmsReplyTo = pair;
  }

  /**
   * 
   * @param columns set to check usage
   * @return true if using data source
   */
  public boolean isUsingDataSource(Set columns) {
    // Both pairs must be set here. The destination is checked first.
    if (jmsDestination.getUseDataSource(columns)) {
      return true;
    }
    if (jmsReplyTo.getUseDataSource(columns)) {
      return true;
    }

    return false;
  }

  /**
   * Gets the name of the object
   */
  public String getName() {
    return NL_QUEUE_TOPIC;
  }

  /**
   * Returns the key for this object, which is its name.
   *
   * @return The sort key.
   */
  public Object getKey() {
    // All instances share the same fixed key.
    return getName();
  }

  /**
   * Creates the controlPanel for QueueProperties
   *
   * @return panel of type Component
   */
  public Component createControl(Branch parentBranch) {
    // The server side gets the panel that edits only the reply-to.
    if (!isClient) {
      return new QueuePropertiesResponseControl(this, parentBranch);
    }
    return new QueuePropertiesControl(this, parentBranch);
  }

  /**
   * Returns a list of Applyables to see if the branch has been changed
   */
  public Vector getApplyableConfigurations() {
    return null;
  }

  /**
   * Writes this class to the specified output
   */
  public final void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    // The int version goes before the class name, and readFrom checks them in that order.
    out.writeIntVersion(VERSION);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  /**
   * Reads this class in from the specified input
   * 
   * @param parent
   */
  public static QueueProperties readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
    in.startClass();
    int tver = in.readIntVersion();
    if (tver != VERSION) {
      throw new UnsupportedVersion(tver);
    }
    String cls = in.readClassName();

    try {
      // newInstance runs the no-argument constructor, so isClient starts out true.
      QueueProperties qp = (QueueProperties) Class.forName(cls).newInstance();
      qp.parentBranch = parent;
      qp.readExternal(in);
      in.endClass();
      return qp;
    } catch (InstantiationException ex) {
      throw new IOException(ex.getMessage());
    } catch (IllegalAccessException ex) {
      throw new IOException(ex.getMessage());
    }
  }

  /**
   * Unconditionally writes this class to the specified output.
   * 
   * @param out
   * @exception IOException
   */
  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    // The write order must match readExternal, and both pairs must be non-null.
    jmsDestination.writeOn(out);
    jmsReplyTo.writeOn(out);
    out.writeBoolean(createTemporary, "createTemporary");
  }

  /**
   * Reads this classes specific data from the SerializationInput
   * 
   * @see SerializationInput
   * 
   * @param in
   * @exception IOException
   * @exception ClassNotFoundException
   */
  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    switch (version) {
    case VERSION:
      // The pairs are read with this object, not the outer parent, as their parent branch.
      jmsDestination = NameValuePair.readFrom(in, this);
      jmsReplyTo = NameValuePair.readFrom(in, this);
      createTemporary = in.readBoolean("createTemporary");
      return;
    }
    throw new UnsupportedVersion(version);
  }

  /**
   * True if this is the client.  False if the server.
   *
   * @return True if this is the client.  False if the server.
   */
  public boolean getIsClient() {
    return isClient;
  }

  /**
   * Sets whether this is the client or server.
   *
   * @param isClient True if the client, false if server.
   */
  void setIsClient(boolean isClient) {
    // Package-private, so only code in this package can switch an instance to server mode.
    this.isClient = isClient;
  }
  

  /**
   * Gets the externalizable classes for this class
   * <br>
   *  
   * @return List of classes to use to read/write this object
   */
  public List<ParasoftExternalizable> getExternalizables() {
    List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
    list.add(this);
    return list;
  }  
} // End QueueProperties class
