/*
 * Wraps java.net.URLEncoder and URLDecoder with UTF-8. Spaces become '+', and any character other
 * than letters, digits and ". - * _" becomes one %XX escape per UTF-8 byte. Failures give the
 * EncoderManager error strings, and the serialized state is only a version byte.
 */
package webtool.encoder;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Encodes a text as a form value of a URL, in UTF-8.
 */
public class UrlEncoder extends Encoder
{
  private static final int VERSION = 1;
  private static final String NL_UTF8 = "UTF-8";

  public UrlEncoder()
  {
  }

  public String encode( String s )
  {
    if( s == null ) return null;
    try
    {
      return URLEncoder.encode( s, NL_UTF8 );
    }
    catch( UnsupportedEncodingException ex )
    {
      return EncoderManager.ENCODING_ERROR;
    }
  }

  public String decode( String s )
  {
    if( s == null ) return null;
    try
    {
      // Decodes '+' to a space. A '%' not followed by two hex digits, e.g. "%G1" or a trailing
      // "%", throws IllegalArgumentException, which gives DECODING_ERROR.
      return URLDecoder.decode( s, NL_UTF8 );
    }
    catch( UnsupportedEncodingException ex )
    {
    }
    catch( IllegalArgumentException ex )
    {
    }
    return EncoderManager.DECODING_ERROR;
  }

  public String toString()
  {
    return EncoderManager.URL_ENCODING;
  }

  protected void readExternal( SerializationInput in ) throws UnsupportedVersion, IOException
  {
    int version = in.readByteVersion();
    if( version != VERSION )
      throw new UnsupportedVersion( version );
  }

  protected void writeExternal( SerializationOutput out ) throws IOException
  {
    out.writeByteVersion( VERSION );
  }
}
