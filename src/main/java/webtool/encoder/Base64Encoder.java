package webtool.encoder;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import java.util.Base64;

public class Base64Encoder extends Encoder
{
  private static final int VERSION = 1;

  private static final byte[] LINE_END = System.getProperty("line.separator").getBytes();
  private static final Base64.Decoder decoder = Base64.getMimeDecoder();
  private static final Base64.Encoder encoder = Base64.getMimeEncoder(76, LINE_END);

  public Base64Encoder()
  {

  }

  public String encode( String s )
  {
    if(s == null) return null;
    // Bytes use the platform default charset, and decode turns bytes back with the same default,
    // so both directions depend on that one setting.
    // Lines of 76 characters; a last full line keeps its line end, as the old encoder wrote it.
    byte[] bytes = s.getBytes();
    return encoder.encodeToString(bytes) + (bytes.length > 0 && bytes.length % 57 == 0 ? new String(LINE_END) : "");
  }

  public String decode( String s )
  {
    if( s == null) return null;
    try
    {
      byte[] bytes = decoder.decode(s);
      return new String(bytes);
    }
    catch (IllegalArgumentException ex)
    {
    }
    // Reached only when decode throws; callers get the localized error text instead of null,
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
