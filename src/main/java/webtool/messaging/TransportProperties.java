package webtool.messaging;

import com.ellelia.gui.AbstractApplyableConfiguration;
import com.ellelia.gui.ApplyableBooleanConfiguration;
import com.ellelia.gui.TransportDisablerListener;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.security.Authentication;

/**
 * The transport a messaging tool sends over, with the settings of every transport it was given and
 * the shared message exchange pattern.
 */
public class TransportProperties implements Branch, ParasoftExternalizable {

  private static final int VERSION = 1;

  private transient Branch parentBranch;
  private ProtocolPropertiesManager manager;

  /**
   * True when a synchronous response is expected, that is when the exchange is not one-way.
   */
  private ApplyableBooleanConfiguration messageExchangePattern;

  public TransportProperties() {
    this(null);
  }

  public TransportProperties(Branch parent) {
    parentBranch = parent;
    manager = new ProtocolPropertiesManager(this);
    manager.setSelectedProtocol(Protocol.HTTP11);
    messageExchangePattern = new ApplyableBooleanConfiguration(true);
  }

  public Branch getParentBranch() {
    return parentBranch;
  }

  public void setParentBranch(Branch parent) {
    parentBranch = parent;
  }

  /**
   * Maps a display name of Protocol back to it; an unknown name gives HTTP 1.0, as
   * Protocol.toProtocol does for an unknown code.
   */
  public static Protocol getStringAsTransport(String transport) {
    Protocol[] protocols = Protocol.values();
    for (int i = 0; i < protocols.length; i++) {
      if (protocols[i].getTypeAsString().equals(transport)) {
        return protocols[i];
      }
    }
    return Protocol.HTTP10;
  }

  public Protocol getTransport() {
    return manager.getSelectedProtocol();
  }

  public void setTransport(Protocol protocol) {
    manager.setSelectedProtocol(protocol);
  }

  public String getTransportAsString() {
    return getTransport().getTypeAsString();
  }

  public boolean isHTTPTransport() {
    return getTransport() == Protocol.HTTP10 || getTransport() == Protocol.HTTP11;
  }

  public boolean isHTTP11Transport() {
    return getTransport() == Protocol.HTTP11;
  }

  public boolean isJMSTransport() {
    return getTransport() == Protocol.JMS;
  }

  public boolean isSonicMQTransport() {
    return getTransport() == Protocol.SONICMQ;
  }

  /**
   * True only for JMS whose message type is a map message.
   */
  public boolean isMapMessageType() {
    return isJMSTransport() && getJNDIProperties().isMapMessageType();
  }

  /**
   * Tells a parent that listens for transport changes that JMS was chosen or left.
   */
  public void updateEnableStatus(boolean jms) {
    if (parentBranch instanceof TransportDisablerListener) {
      ((TransportDisablerListener) parentBranch).transportChanged();
    }
  }

  public ApplyableBooleanConfiguration getMessageExchangePattern() {
    return messageExchangePattern;
  }

  public boolean getOneWay() {
    return !messageExchangePattern.getValue();
  }

  public void setOneWay(boolean oneWay) {
    messageExchangePattern.setValue(!oneWay);
  }

  /**
   * The HTTP 1.1 settings when HTTP 1.1 is chosen, else the HTTP 1.0 settings.
   */
  public HTTPProperties getSelectedHTTPProperties() {
    Protocol protocol = isHTTP11Transport() ? Protocol.HTTP11 : Protocol.HTTP10;
    return (HTTPProperties) manager.getProtocolProperties(protocol);
  }

  public boolean getKeepAlive() {
    return getSelectedHTTPProperties().getKeepAlive();
  }

  public boolean getUseChunking() {
    return getSelectedHTTPProperties().getUseChunking();
  }

  public String getHTTPMethod() {
    return getSelectedHTTPProperties().getHTTPMethodString();
  }

  public Authentication getAuthentication() {
    return getSelectedHTTPProperties().getAuthentication();
  }

  /**
   * The SonicMQ settings when SonicMQ is chosen, else the JMS settings.
   */
  public JNDIProperties getJNDIProperties() {
    Protocol protocol = isSonicMQTransport() ? Protocol.SONICMQ : Protocol.JMS;
    return (JNDIProperties) manager.getProtocolProperties(protocol);
  }

  public MQProperties getMQProperties() {
    return (MQProperties) manager.getProtocolProperties(Protocol.WEBSPHEREMQ);
  }

  public RMIProperties getRMIProperties() {
    return (RMIProperties) manager.getProtocolProperties(Protocol.RMI);
  }

  public SMTPConnectionProperties getSMTPProperties() {
    return (SMTPConnectionProperties) manager.getProtocolProperties(Protocol.SMTP);
  }

  public TIBCOProperties getTIBCOProperties() {
    return (TIBCOProperties) manager.getProtocolProperties(Protocol.TIBCO);
  }

  public WcfProperties getWcfHttpProperties() {
    return (WcfProperties) manager.getProtocolProperties(Protocol.NETWCFHTTP);
  }

  public WcfProperties getWcfTcpProperties() {
    return (WcfProperties) manager.getProtocolProperties(Protocol.NETWCFTCP);
  }

  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    manager.writeOn(out);
    messageExchangePattern.writeOn(out);
  }

  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    manager = ProtocolPropertiesManager.readFrom(in, this);
    messageExchangePattern = (ApplyableBooleanConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
  }
}
