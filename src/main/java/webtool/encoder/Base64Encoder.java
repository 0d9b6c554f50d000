package webtool.encoder;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class Base64Encoder extends Encoder
{
  private static final int VERSION = 1;

  private static final BASE64Decoder decoder = new BASE64Decoder();
  private static final BASE64Encoder encoder = new BASE64Encoder();

  public Base64Encoder()
  {

  }

  public String encode( String s )
  {
    if(s == null) return null;
    // Bytes use the platform default charset, and decode turns bytes back with the same default,
    // so both directions depend on that one setting.
    return encoder.encode(s.getBytes());
  }

  public String decode( String s )
  {
    if( s == null) return null;
    try
    {
      byte[] bytes = decoder.decodeBuffer(s);
      return new String(bytes);
    }
    catch (IOException ex)
    {
    }
    // Reached only when decodeBuffer throws; callers get the localized error text instead of null,
    // and a chain passes it on to the next step.
    return EncoderManager.DECODING_ERROR;
  }

  public String toString()
  {
    return EncoderManager.BASE64_ENCODING;
  }

  protected void readExternal( SerializationInput in ) throws UnsupportedVersion, IOException
  {
    int version = in.readByteVersion();
    switch( version )
    {
      case VERSION:
        break;
      default:
        throw new UnsupportedVersion( version );
    }
  }

  protected void writeExternal( SerializationOutput out ) throws IOException
  {
    out.writeByteVersion( VERSION );
  }

}
