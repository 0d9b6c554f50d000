package webtool.tool;

import com.ellelia.preferences.SoapVersionPreferenceProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.SOAPConstantsInterface;

/**
 * This class contains the SOAP version option for the specified branch
 */
public class DefaultCustomSoapVersion extends DefaultCustomObject implements SOAPConstantsInterface, SoapVersionPreferenceProvider
{

  //****************************************************************
  // INSTANCE MEMBERS
  //****************************************************************

  /**
   * Stores the current soap version.
   * 
   * @serial
   */
  protected int soapVersion = 0;

  /**
   * Default constructor required for serialization.
   */
  public DefaultCustomSoapVersion()
  {
  }

  /**
   * The constructor calls <code>super(useDefault, branch)</code>. When used in the root of a branch tree, the resulting {@link DefaultCustomObject#useDefault useDefault} value must always be <code>true</code>.
   * 
   * @param  <b>useDefault</b>  if true, the default value is used.
   * @param  <b>branch</b>  the branch to which this object belongs.
   */
  public DefaultCustomSoapVersion(boolean useDefault,Branch branch)
  {
    super(useDefault,branch);
  }

  /**
   * Get the value to be used by this object. When <code>useDefault</code> is false, the local value is returned. When <code>useDefault</code> is true, the default value is returned.
   * 
   * @see          #getDefaultValue
   * @return       the value used by this object.
   */
  public int getValue()
  {
    // When inheriting, the value comes through getDefaultValue. Otherwise the locally stored
    // version is used.
    return (useDefault)? getDefaultValue():soapVersion;
  }

  /**
   * Return the default value for this object. If this object is in the root of the branch tree or the parent of this object does not supply the value, then the local value is returned.
   * 
   * @see #getValue
   * @return the default value.
   */
  public int getDefaultValue()
  {
    DefaultCustomObject obj = getParentDefaultCustomObject();

    // A missing parent, or a parent of another type, falls back to the local field, so a root
    // instance always yields its own stored version.
    return (obj instanceof DefaultCustomSoapVersion)?((DefaultCustomSoapVersion)obj).getValue():soapVersion;
  }

  /**
   * Set the local soap version for this object. The local value has no effect when <code>useDefault</code> is true, but it retains the value for the case this is changed.
   * 
   * @param <b>soapver</b> the new local value for soap version.
   * @see #getValue
   * @see #getDefaultValue
   */
  public void setValue(int soapver)
  {
    // The value is stored even while the default is in use, so switching back to a local value
    // restores it.
    soapVersion = soapver;
  }

  

  /** 
   * Get the soap version 1.1 or 1.2.
   * @param use11 when true, get soap version 1.1.  
   *  when false, get 1.2.
   * @return  0 means soap version 1.1, and 1 means soap version 1.2.
   */
  public static int getSoapVersion(boolean use11){
    // Maps the flag onto the shared constants: true gives SOAP_VERSION_1_1, and false gives
    // SOAP_VERSION_1_2.
    int soapVersion = SOAP_VERSION_1_1;
    
    if(!use11)
      soapVersion = SOAP_VERSION_1_2;
    
    return soapVersion;
  }
  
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
    // The version is rejected before the superclass state is read, so an unknown format stops
    // before consuming more of the stream.
    if(version > VERSION || version < 1)  throw new UnsupportedVersion(version);

    super.readExternal(in);
    
    switch(version)
    {
      case 1:
      {
      
        // The fallback here and the default in writeExternal are the same constant. Keep them
        // identical so the pair stays consistent.
        soapVersion = in.readInt("soapVersion",DEFAULT_SOAP_VERSION);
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

    out.writeInt(soapVersion,"soapVersion",DEFAULT_SOAP_VERSION);
    
  } // writeExternal

  /**
   * Shared by readExternal and writeExternal so that both sides agree on the default for the
   * soapVersion field.
   */
  private static final int DEFAULT_SOAP_VERSION = SOAP_VERSION_1_1;
  

} // class DefaultCustomSoapVersion
