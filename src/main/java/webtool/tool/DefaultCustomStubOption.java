package webtool.tool;

import com.ellelia.util.Branch;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * This class contains the stub option for the specified branch
 */
public class DefaultCustomStubOption extends DefaultCustomObject
{

  //****************************************************************
  // INSTANCE MEMBERS
  //****************************************************************
  /**
   * Whether the stub option is enabled.
   * 
   * @serial
   */
  private boolean enableStub = true;

  
  /**
   * Empty constructor required for deserialization.
   */
  public DefaultCustomStubOption()
  {
  }

  /**
   * The constructor calls <code>super(useDefault, branch)</code>. When used in the root of a branch tree, the resulting {@link DefaultCustomObject#useDefault useDefault} value must always be <code>true</code>.
   * 
   * @param  <b>useDefault</b>  if true, the default value is used.
   * @param  <b>branch</b>  the branch to which this object belongs.
   */
  public DefaultCustomStubOption(boolean useDefault,Branch branch)
  {
    super(useDefault,branch);
  }

  // serialization version:
  private static final int VERSION = 1;

  
  /**
   * Reads the serialized state of this object.
   * 
   * @param  <b>in</b>  the object receiving deserialization.
   * @throws IOException  if any I/O error occurs.
   */
  protected void readExternal(SerializationInput in)
    throws IOException
  {
    // Only version 1 exists. It is checked before the superclass state is read.
    int version = in.readByteVersion();
    if(version > VERSION || version < 1)  throw new UnsupportedVersion(version);

    super.readExternal(in);
    
    switch(version)
    {
      case 1:
      {
        // No fallback value is passed, so the value read replaces the initial true.
        enableStub = in.readBoolean("enableStub");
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
   * Writes the serialized state of this object, in the order readExternal reads it.
   * 
   * @param  <b>out</b>  the object receiving serialization.
   * @throws IOException  if any I/O error occurs.
   */
  protected void writeExternal(SerializationOutput out)
    throws IOException
  {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeBoolean(enableStub, "enableStub");
  } // writeExternal

} // class DefaultCustomStubOption
