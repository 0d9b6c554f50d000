package webtool.tool;

import com.ellelia.preferences.TransportPreferenceProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.SOAPConstantsInterface;

/**
 * This class contains the transport option for the specified branch. 
 *
 * @see	DefaultCustomObject
 *
 */
public class DefaultCustomTransport extends DefaultCustomObject implements SOAPConstantsInterface, TransportPreferenceProvider
{

  /*------------------------------------------------------------------------*\
   | Protected Data
   \*------------------------------------------------------------------------*/

  /**
   * Stores the current transport.
   * 
   * @serial
   */
  protected int transport = DEFAULT_TRANSPORT;
  
  /**
   * Default constructor required for serialization.
   */
  public DefaultCustomTransport()
  {
  }

  /**
   * The constructor calls <code>super(useDefault, branch)</code>. When used in the root of a branch tree, the resulting {@link DefaultCustomObject#useDefault useDefault} value must always be <code>true</code>.
   * 
   * @param  <b>useDefault</b>  if true, the default value is used.
   * @param  <b>branch</b>  the branch to which this object belongs.
   */
  public DefaultCustomTransport(boolean useDefault,Branch branch)
  {
    super(useDefault,branch);
  }
  
  /**
   * Return the value of the parent customization object if this instance
   * uses the default and the parent supplies one, otherwise return the
   * local value.
   *
   * @return       transport.
   * @see          #setValue(int)
   */
  public int getValue()
  {
    // The value is inherited only from a parent of this type. At the root, or under another type,
    // the local value is returned even with the default flag set.
    if (useDefault) {
        DefaultCustomObject obj = getParentDefaultCustomObject();
        if (obj instanceof DefaultCustomTransport) {
          return ((DefaultCustomTransport)obj).getValue();
        }
    }
    return transport;
  }
  
  /**
   * Sets the value of this customization instance.
   *
   * @param        new_transport the new transport
   * @see          #getValue()
   */
  public void setValue(int new_transport)
  {
    // The value is kept while the default is in use, so it reappears when the local value is
    // selected again.
    transport = new_transport;
  }
  

  //============================== Serialization =================================

  // serialization version:
  private static final int VERSION = 1;

  /** 
   * Should be the corresponding pair of {@link #writeExternal(SerializationOutput) writeExternal}.
   * 
   * @see          #writeExternal(SerializationOutput)
   * @param  <b>in</b>  the object receiving deserialization.
   * @throws IOException  if any I/O error occurs.
   */
  protected void readExternal(SerializationInput in)
    throws IOException
  {
    int version = in.readByteVersion();
    // The version is checked before the superclass state is read. Only version 1 exists.
    if(version > VERSION || version < 1)  throw new UnsupportedVersion(version);

    super.readExternal(in);
    
    switch(version)
    {
      case 1:
      {
        // This falls back to DEFAULT_TRANSPORT, the same default the writer passes.
        transport = in.readInt("transport", DEFAULT_TRANSPORT);
        break;
      }
      default:
      {
        throw new UnsupportedVersion(version);
      }
    }
    // switch
    
  } // readExternal

  /** 
   * Should be the corresponding pair of {@link #readExternal(SerializationInput) readExternal}.
   * 
   * @see          #readExternal(SerializationInput)
   * @param  <b>out</b>  the object receiving serialization.
   * @throws IOException  if any I/O error occurs.
   */
  protected void writeExternal(SerializationOutput out)
    throws IOException
  {
    out.writeByteVersion(VERSION);
    
    super.writeExternal(out);      

    // The order must match readExternal: version byte, then superclass state, then transport.
    out.writeInt(transport, "transport", DEFAULT_TRANSPORT);
    
  } // writeExternal

  /**
   * This is also the field's initial value, so a new instance and a read that uses the fallback
   * agree.
   */
  private static final int DEFAULT_TRANSPORT = 0;
  
}	// class DefaultCustomTransport
