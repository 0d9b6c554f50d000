package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/**
 * Used to store an array of bytes to be associated with a WebItem when the
 * array doesn't need to persist between invocations of Webtool.
 */
public class TransientByteArray implements AuxData {

  /**
   * Holds the caller's array itself, not a copy, and getData returns that same reference.
   */
  byte[] data;

  public TransientByteArray( byte[] b )
  {
    data = b;
  }

  public void writeExternal( SerializationOutput out, boolean full ) throws IOException
  {
    out.writeObject( data, "data" );
  }

  public int readExternal( SerializationInput in, boolean full ) throws IOException, ClassNotFoundException
  {
    data = (byte[])in.readObject( "data" );
      
    // Always 0, because no version byte is written or read for this data.
    return 0;
  }

  public AuxData load( SerializationInput in, boolean full ) throws IOException, ClassNotFoundException
  {
    // Returns null without reading anything from in.
    return null;
  }

  public boolean isTransient()
  {
    return true;
  }

  public byte[] getData()
  { 
    return data;
  }

}
