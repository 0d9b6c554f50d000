/*
 * Holds the settings of a WCF protocol: the protocol type, an optional service configuration file
 * location, and nine MultiValue credential fields for basic, digest, Windows and peer-mesh
 * authentication. The UI edits them through the wrapper configurations returned by
 * getApplyableConfigurations, shown in the WcfPropertiesControl built by createControl.
 * writeExternal writes the version 5 layout every time. readExternal accepts versions 1 to 5 and
 * skips fields that older versions did not store. Because useBindingFromWsdl returns false,
 * isReady requires a configuration file.
 */
package webtool.messaging;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;

import webtool.data.MultiValue;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.ToolVariableResolverUtil;

public class WcfProperties extends ProtocolProperties implements
    RelocatableBranch, ReadyProvider, ParasoftExternalizable
{
  /**
   * Version written by writeExternal and the highest accepted by readExternal; a new field means
   * raising this and adding a case to readExternal.
   */
  private static final int VERSION = 5;

  /**
   * Null means no file is chosen: isReady then returns false, and writeExternal writes a false
   * flag instead of a location.
   */
  private RelativeLocation serviceConfigFile;

  /**
   * Each MultiValue is owned by this object; readExternal replaces them with instances read with
   * the same owner.
   */
  private MultiValue basicUserName = new MultiValue(this);

  private MultiValue basicPassword = new MultiValue(this);

  private MultiValue httpDigestUserName = new MultiValue(this);

  private MultiValue httpDigestPassword = new MultiValue(this);

  private MultiValue httpDigestDomain = new MultiValue(this);

  private MultiValue windowsUserName = new MultiValue(this);

  private MultiValue windowsPassword = new MultiValue(this);

  private MultiValue windowsDomain = new MultiValue(this);

  private MultiValue peerMeshPassword = new MultiValue(this);

  /**
   * Stays NETWCFHTTP when the no-argument constructor is used and the stream is older than version
   * 5, which carries no protocol.
   */
  private Protocol _protocol = Protocol.NETWCFHTTP;

  /**
   * ParasoftExternalizable Constructor.
   */
  public WcfProperties()
  {
    // do nothing
  }

  public WcfProperties(Branch parentBranch)
  {
    // Uses NETWCFHTTP as the protocol when none is given.
    this(parentBranch, Protocol.NETWCFHTTP);
  }

  public WcfProperties(Branch parentBranch, Protocol protocolType)
  {
    super(parentBranch);
    this._protocol = protocolType;
  }

  public RelativeLocation getServiceConfigFile()
  {
    return serviceConfigFile;
  }

  public void setServiceConfigFile(RelativeLocation serviceConfigFile)
  {
    this.serviceConfigFile = serviceConfigFile;
  }

  public String getServiceConfigFileName(ErrorOutputBatchContext eobc)
  {
    // Returns the empty string when no file is set or the location is not a BaseFile.
    String ret = "";
    if (serviceConfigFile != null)
    {
      BaseLocation location = null;
      // A variable path reference takes priority over the stored file and is resolved against the
      // batch context on every call, so the result follows the current variable values.
      if (StringUtil.hasContent(serviceConfigFile.getVariablePathReference()))
      {
        location =
            attemptGetBaseLocationForVariableReference(
                serviceConfigFile.getVariablePathReference(), eobc);
      }
      else
      {
        location = serviceConfigFile.getFile();
      }
      if ((location != null) && (location instanceof BaseFile))
      {
        ret = ((BaseFile)location).getFile().getAbsolutePath();
      }
    }
    return ret;
  }

  private BaseLocation attemptGetBaseLocationForVariableReference(
      String variableLocation, ErrorOutputBatchContext bc)
  {
    BaseLocation ret = null;
    // Variables are substituted first, and the resulting path is then located against this
    // branch's base location.
    String resolvedPath =
        ToolVariableResolverUtil.resolve(variableLocation, bc);
    // Locate the resolved path relative to this branch.
    BaseLocation base = BranchUtil.getBaseLocation(this);
    ret = BaseLocationFactory.getLocation(base, resolvedPath);
    return ret;
  }

  public MultiValue getBasicUserName()
  {
    return basicUserName;
  }

  public MultiValue getBasicPassword()
  {
    return basicPassword;
  }

  public MultiValue getHttpDigestUserName()
  {
    return httpDigestUserName;
  }

  public MultiValue getHttpDigestPassword()
  {
    return httpDigestPassword;
  }

  public MultiValue getHttpDigestDomain()
  {
    return httpDigestDomain;
  }

  public MultiValue getWindowsUserName()
  {
    return windowsUserName;
  }

  public MultiValue getWindowsPassword()
  {
    return windowsPassword;
  }

  public MultiValue getWindowsDomain()
  {
    return windowsDomain;
  }

  public MultiValue getPeerMeshPassword()
  {
    return peerMeshPassword;
  }

  public String getEndpointUri()
  {
    // These settings carry no endpoint or WSDL, so both getters return the empty string.
    return "";
  }

  public String getWsdlUri()
  {
    return "";
  }

  public boolean useBindingFromWsdl()
  {
    return useBindingFromWsdl(this);
  }

  public boolean useBindingFromWsdl(Branch parentBranch)
  {
    // Always false, so isReady depends only on whether a configuration file is set.
    return false;
  }

  public void wsdlUpdated(String wsdlUrl)
  {
    // supports no implementation
  }

  // Implementation of ReadyProvider
  @Override
  public boolean isReady()
  {
    if (!useBindingFromWsdl())
    {
      if (serviceConfigFile == null)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Writes out the XML representation of this class.
   * 
   * @param out
   *          the Writer to write to
   * @throws IOException
   *           if an IOException occurs
   */
  @Override
  public void writeXML(Writer out) throws IOException
  {
    // Writes an empty Configuration element; no field of this class appears in the XML.
    out.write("<Configuration");
    // Write ending tag
    out.write(">");
    // Write XML.
    out.write("</Configuration>");
  }

  @Override
  public boolean isUsingDataSource(Set<String> columns)
  {
    // True as soon as any of the nine credential values uses one of the given columns; the
    // configuration file is not checked.
    if (basicUserName.isUsingDataSource(columns)
        || basicPassword.isUsingDataSource(columns)
        || httpDigestUserName.isUsingDataSource(columns)
        || httpDigestPassword.isUsingDataSource(columns)
        || httpDigestDomain.isUsingDataSource(columns)
        || windowsUserName.isUsingDataSource(columns)
        || windowsPassword.isUsingDataSource(columns)
        || windowsDomain.isUsingDataSource(columns)
        || peerMeshPassword.isUsingDataSource(columns))
    {
      return true;
    }
    return false;
  }

  public JComponent createControl(Branch parent)
  {
    return new WcfPropertiesControl(this, parent);
  }

  public Vector<ApplyableConfiguration> getApplyableConfigurations()
  {
    Vector<ApplyableConfiguration> ret =
        new Vector<ApplyableConfiguration>();
    // Each call builds new wrapper objects around this instance. The security wrapper reads its
    // values from this object's getters.
    ret.add(new WcfConfigurationFileProperties(this));
    ret.add(new WcfSecurityProperties(this));
    return ret;
  }

  // Implementation of ParasoftExternalizable
  @Override
  public void readExternal(SerializationInput in) throws IOException,
      ClassNotFoundException
  {
    // A version outside 1 to VERSION throws UnsupportedVersion before any field is read.
    int version = in.readByteVersion();
    if ((version <= VERSION) && (version >= 1))
    {
      switch (version)
      {
      // Version 1 stored none of these fields, so every field keeps its default.
      case 1:
        break;
      // The cases fall through on purpose: version 5 reads the protocol, version 4 adds the nine
      // credentials, and versions 2 and up then read the file flag, matching the order
      // writeExternal uses.
      case 5:
      {
        int protocol = in.readInt("protocol");
        // The protocol is stored as its integer type and mapped back with Protocol.toProtocol.
        _protocol = Protocol.toProtocol(protocol);
      }
      case 4:
        basicUserName = MultiValue.readFrom(in, this);
        basicPassword = MultiValue.readFrom(in, this);
        httpDigestUserName = MultiValue.readFrom(in, this);
        httpDigestPassword = MultiValue.readFrom(in, this);
        httpDigestDomain = MultiValue.readFrom(in, this);
        windowsUserName = MultiValue.readFrom(in, this);
        windowsPassword = MultiValue.readFrom(in, this);
        windowsDomain = MultiValue.readFrom(in, this);
        peerMeshPassword = MultiValue.readFrom(in, this);

      case 3:
      case 2:
        if (version < 3)
        {
          // Versions before 3 store an extra value that is no longer used
          MultiValue.readFrom(in, this);
        }

        // Read the config file property
        boolean useServiceConfigFile = in.readBoolean("serviceConfigFile");
        // The flag tells whether a location follows; when it is false, the field keeps its current
        // value.
        if (useServiceConfigFile)
        {
          serviceConfigFile = RelativeLocation.readFrom(in, this);
        }

        break;

      default:
        throw new UnsupportedVersion(version);
      }
    }
    else
    {
      throw new UnsupportedVersion(version);
    }
  }

  @Override
  public void writeExternal(SerializationOutput out) throws IOException
  {
    // Always writes the newest layout; the order here must match the case chain in readExternal,
    // or older and newer streams stop lining up.
    out.writeByteVersion(VERSION);
    // Write protocol type
    out.writeInt(_protocol.getType(), "protocol");

    basicUserName.writeOn(out);
    basicPassword.writeOn(out);
    httpDigestUserName.writeOn(out);
    httpDigestPassword.writeOn(out);
    httpDigestDomain.writeOn(out);
    windowsUserName.writeOn(out);
    windowsPassword.writeOn(out);
    windowsDomain.writeOn(out);
    peerMeshPassword.writeOn(out);

    // Write the config file property
    out.writeBoolean(serviceConfigFile != null, "serviceConfigFile");
    // The location is written only after a true flag, which readExternal relies on to know whether
    // to read it.
    if (serviceConfigFile != null)
    {
      serviceConfigFile.writeOn(out);
    }

  }

  /**
   * @param protocol
   *          the protocol type
   */
  public void setProtocol(Protocol protocol)
  {
    this._protocol = protocol;
  }

  /**
   * @return The protocol type.
   */
  @Override
  public Protocol getProtocol()
  {
    return _protocol;
  }

}
