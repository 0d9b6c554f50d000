/*
 * Holds the settings of a SOAP client: timeout, SOAP version, attachment format, transport,
 * encoding and a request-header constraint. Each setting is a DefaultCustomObject tied to a parent
 * Branch, and the constraint also uses a provider object. The preference-provider getters return
 * these same objects, so changes made through them change this instance. To serialize, writeOn
 * writes an outer header (version 1 plus the concrete class name) and writeExternal writes an
 * inner byte version with the settings. The static readFrom rebuilds the named class and reads
 * data from inner versions 1 to 4.
 */
package webtool.app;

import com.ellelia.preferences.AttachmentPreferenceProvider;
import com.ellelia.preferences.ConstrainPreferenceProvider;
import com.ellelia.preferences.EncodingPreferenceProvider;
import com.ellelia.preferences.SOAPClientPreferenceProvider;
import com.ellelia.preferences.SoapVersionPreferenceProvider;
import com.ellelia.preferences.TimeoutPreferenceProvider;
import com.ellelia.preferences.TransportPreferenceProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.DefaultCustomObjectOwner;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.tool.DefaultCustomAttachment;
import webtool.tool.DefaultCustomConstrain;
import webtool.tool.DefaultCustomEncoding;
import webtool.tool.DefaultCustomSoapVersion;
import webtool.tool.DefaultCustomTimeout;
import webtool.tool.DefaultCustomTransport;
import webtool.tool.RequestHeaderConstrainProviderImpl;

public class SOAPRPCToolOptions implements SOAPConstantsInterface,
    RelocatableBranch, SOAPClientPreferenceProvider {

  /**
   * This is the inner format version written by writeExternal; readExternal handles every value
   * from 1 up to this one.
   */
  private static final int VERSION = 4;

  protected DefaultCustomTimeout timeout;
  protected DefaultCustomSoapVersion soapVersion;
  protected DefaultCustomAttachment attachmentFormat;
  protected DefaultCustomTransport transport;
  protected DefaultCustomEncoding encoding;
  protected DefaultCustomConstrain constrain;
  protected RequestHeaderConstrainProviderImpl constrainProvider;

  /**
   * Transient and never written out; readFrom sets it from its branch argument before any setting
   * is read.
   */
  private transient Branch parentBranch;

  ////////////////////////////////////////////////////////////////////////////
  // Constructors

  public SOAPRPCToolOptions() {
    this( null );
  }

  public SOAPRPCToolOptions( Branch branch ) {
    this( branch, false );
  }

  /**
   * Every setting receives the same branch and initUseDefault flag; the no-argument constructor
   * passes a null branch.
   */
  public SOAPRPCToolOptions( Branch branch, boolean initUseDefault ) {
    parentBranch = branch;

    timeout = new DefaultCustomTimeout( initUseDefault, branch );
    soapVersion = new DefaultCustomSoapVersion( initUseDefault, branch );
    attachmentFormat = new DefaultCustomAttachment( initUseDefault, branch );
    transport = new DefaultCustomTransport( initUseDefault, branch );
    encoding = new DefaultCustomEncoding( initUseDefault, branch );
    constrainProvider = new RequestHeaderConstrainProviderImpl( branch );
    constrain = new DefaultCustomConstrain( initUseDefault, branch );
    // The constraint needs its provider attached after both exist; readExternal repeats this step
    // for version 4 data because it replaces both objects.
    constrain.setProvider( constrainProvider );
  }

  ////////////////////////////////////////////////////////////////////////////
  // Branch parentship implementation.

  public Branch getParentBranch() {
    return parentBranch;
  }

  /**
   * Only this field changes; the setting objects keep whatever branch they were built or read
   * with.
   */
  public void setParentBranch( Branch branch ) {
    parentBranch = branch;
  }

  ////////////////////////////////////////////////////////////////////////////
  // SOAPClientPreferenceProvider Implementation

  public AttachmentPreferenceProvider getAttachmentPreferenceProvider() {
    return getDefaultCustomAttachment();
  }

  public EncodingPreferenceProvider getEncodingPreferenceProvider() {
    return getDefaultCustomEncoding();
  }

  public SoapVersionPreferenceProvider getSoapVersionPreferenceProvider() {
    return getDefaultCustomSoapVersion();
  }

  public TimeoutPreferenceProvider getTimeoutPreferenceProvider() {
    return getDefaultCustomTimeout();
  }

  public TransportPreferenceProvider getTransportPreferenceProvider() {
    return getDefaultCustomTransport();
  }

  public ConstrainPreferenceProvider getConstrainPreferenceProvider() {
    return getDefaultCustomConstrain();
  }

  ////////////////////////////////////////////////////////////////////////////
  // Operations

  public void setTimeout( long time) {
    timeout.setValue( time );
  }

  public long getTimeout() {
    return timeout.getValue();
  }

  public DefaultCustomObject getDefaultCustomObject( Class theClass ) {
    // Matches the exact class with equals, so a subclass of one of the listed classes, or any
    // class outside the chain, gives null.
    DefaultCustomObject ret = null;
    if( DefaultCustomTimeout.class.equals( theClass ) ) {
      ret = timeout;
    } else if( DefaultCustomSoapVersion.class.equals( theClass ) ) {
      ret = soapVersion;
    } else if( DefaultCustomAttachment.class.equals( theClass ) ) {
      ret = attachmentFormat;
    } else if( DefaultCustomEncoding.class.equals( theClass ) ) {
      ret = encoding;
    } else if( DefaultCustomConstrain.class.equals( theClass ) ) {
      ret = constrain;
    }
    return ret;
  }

  public DefaultCustomTimeout getDefaultCustomTimeout() {
    return timeout;
  }

  public DefaultCustomConstrain getDefaultCustomConstrain() {
    return constrain;
  }

  public void setTransport(int transportType) {
    transport.setValue( transportType );
  }

  public int getTransport() {
    return transport.getValue();
  }

  public DefaultCustomTransport getDefaultCustomTransport() {
    return transport;
  }

  public void setAttachmentFormat(int format) {
    attachmentFormat.setValue( format );
  }

  public int getAttachmentFormat() {
    return attachmentFormat.getValue();
  }

  public DefaultCustomAttachment getDefaultCustomAttachment() {
    return attachmentFormat;
  }

  public void setSoapVersion( int version ) {
    soapVersion.setValue( version );
  }

  public int getSoapVersion() {
    return soapVersion.getValue();
  }

  public DefaultCustomSoapVersion getDefaultCustomSoapVersion() {
    return soapVersion;
  }

  public DefaultCustomEncoding getDefaultCustomEncoding() {
    return encoding;
  }

  public DefaultCustomObjectOwner getOwner() {
    // Looks up a DefaultCustomObjectOwner through BranchUtil, starting from the parent branch.
    return (DefaultCustomObjectOwner) BranchUtil.getBranch(parentBranch,
        DefaultCustomObjectOwner.class);
  }

  ////////////////////////////////////////////////////////////////////////////
  // Serialization

  public static SOAPRPCToolOptions readFrom(SerializationInput in,
      Branch branch) throws IOException, ClassNotFoundException {
    in.startClass();
    SOAPRPCToolOptions soapRPCToolOptions = null;
    // The outer header must be version 1, which is the only value writeOn writes.
    int tver = in.readIntVersion();
    if (tver != 1) {
      throw new UnsupportedVersion(tver);
    }
    String name = in.readClassName();
    try {
      Class soapRPCToolOptionsClass = Class.forName(name);
      // Builds whatever class the stream names through its no-argument constructor, so a subclass
      // round-trips as itself; ClassNotFoundException passes straight through, and instantiation
      // or access failures come back as an IOException that carries only the message.
      soapRPCToolOptions =
          (SOAPRPCToolOptions)soapRPCToolOptionsClass.newInstance();
    } catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }

    // Set first because readExternal passes parentBranch to every setting it reads or rebinds.
    soapRPCToolOptions.parentBranch = branch;
    soapRPCToolOptions.readExternal(in);
    in.endClass();
    return (soapRPCToolOptions);
  }

  protected void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException {
    // For example, version 4 reads provider, constraint, encoding, timeout, SOAP version,
    // attachment and transport, in the order writeExternal wrote them; version 2 starts at timeout
    // and leaves the constructor-made encoding and constraint in place.
    byte version = in.readByteVersion();
    // Each newer version falls through to read the fields of older ones.
    switch (version) {
      case 4: {
        constrainProvider =
            RequestHeaderConstrainProviderImpl.readFrom(in, parentBranch);
        constrain =
            (DefaultCustomConstrain)DefaultCustomObject.readFrom(in,
                parentBranch);
        constrain.setProvider(constrainProvider);
      }
      case 3: {
        encoding = (DefaultCustomEncoding)DefaultCustomObject.readFrom(in,
            parentBranch);
      }
      case 2: {
        timeout = (DefaultCustomTimeout)DefaultCustomObject.readFrom(in,
            parentBranch);
        soapVersion = (DefaultCustomSoapVersion)DefaultCustomObject.readFrom(in,
            parentBranch);
        attachmentFormat =
            (DefaultCustomAttachment)DefaultCustomObject.readFrom(in,
                parentBranch);
        transport = (DefaultCustomTransport)DefaultCustomObject.readFrom(in,
            parentBranch);
      }
      case 1: {
        // Version 1 data holds raw values, not objects, and stores them into the constructor-made
        // settings; note that here transport comes before attachment format and SOAP version.
        if (version < 2) {
          timeout.setValue(in.readLong("timeout"));
          transport.setValue(in.readInt("transport"));
          attachmentFormat.setValue
              (in.readInt("attachmentFormat"));
          soapVersion.setValue(in.readInt("soapVersion"));
        }
        // Objects that did not come from the stream were built with a null branch, so they are
        // attached here; encoding did not exist before version 3, so it is set to use its default.
        if (version < 3) {
          timeout.setParentBranch(parentBranch);
          transport.setParentBranch(parentBranch);
          attachmentFormat.setParentBranch(parentBranch);
          soapVersion.setParentBranch(parentBranch);
          encoding.setParentBranch(parentBranch);
          encoding.setUseDefault(true);
        }
        // The constraint did not exist before version 4, so older data gets it attached and set to
        // its default.
        if (version < 4) {
          constrain.setParentBranch(parentBranch);
          constrain.setUseDefault(true);
        }
      } break;
      default:
        // A version of 0, a negative one, or one above 4 is rejected.
        throw new UnsupportedVersion(version);
    }
  }

  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    // The outer version is fixed at 1 and must stay in step with the check in readFrom.
    out.writeIntVersion(1);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    // The write order must match case 4 of readExternal; adding a field means raising VERSION and
    // adding a new case above 4 that falls through.
    out.writeByteVersion((byte)VERSION);
    constrainProvider.writeOn(out);
    constrain.writeOn(out);
    encoding.writeOn(out);
    timeout.writeOn(out);
    soapVersion.writeOn(out);
    attachmentFormat.writeOn(out);
    transport.writeOn(out);
  }
}
