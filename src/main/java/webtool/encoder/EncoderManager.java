/*
 * Holds one shared instance of each base encoder, keyed by its display name, along with the
 * localized names and error strings the encoders return. The names are fixed when the class loads.
 * Every CustomEncoder resolves its names through getBaseEncoder, so stored names must match these
 * keys.
 */
package webtool.encoder;

import java.util.LinkedHashMap;
import java.util.Vector;

public class EncoderManager
{
  private static final String STR_NO_ENCODING = EncoderConstants.get("no.encoding");
  private static final String STR_URL_ENCODING = EncoderConstants.get("url.encoding");
  private static final String STR_UNICODE_ENCODING = EncoderConstants.get("unicode.encoding");
  private static final String STR_HEX_ENCODING = EncoderConstants.get("hex.encoding");
  private static final String STR_BASE64_ENCODING = EncoderConstants.get("base64.encoding");
  private static final String STR_ENCODING_ERROR = EncoderConstants.get("encoding.error");
  private static final String STR_DECODING_ERROR = EncoderConstants.get("decoding.error");

  public static final String NO_ENCODING = STR_NO_ENCODING;
  public static final String URL_ENCODING = STR_URL_ENCODING;
  public static final String UNICODE_ENCODING = STR_UNICODE_ENCODING;
  public static final String HEX_ENCODING = STR_HEX_ENCODING;
  public static final String BASE64_ENCODING = STR_BASE64_ENCODING;
  public static final String ENCODING_ERROR = STR_ENCODING_ERROR;
  public static final String DECODING_ERROR = STR_DECODING_ERROR;


  /**
   * Insertion order is kept, so lists show URL, hex, Unicode, then Base64.
   */
  private static LinkedHashMap baseEncoders = new LinkedHashMap();
  static
  {
    UrlEncoder urlEnc = new UrlEncoder();
    baseEncoders.put( urlEnc.toString(), urlEnc );

    HexEncoder hexEnc = new HexEncoder();
    baseEncoders.put( hexEnc.toString(), hexEnc );

    UnicodeEncoder uniEnc = new UnicodeEncoder();
    baseEncoders.put( uniEnc.toString(), uniEnc );

    Base64Encoder b64Enc = new Base64Encoder();
    baseEncoders.put( b64Enc.toString(), b64Enc );
  }

  public EncoderManager()
  {
  }

  public static Vector getBaseEncodings( boolean showEmpty )
  {
    LinkedHashMap availableEncoders = new LinkedHashMap();
    // With showEmpty the no-encoding name comes first, mapped to null, followed by the base names.
    if( showEmpty )
      availableEncoders.put( NO_ENCODING , null );
    
    availableEncoders.putAll( baseEncoders );
    return new Vector(availableEncoders.keySet());
  }

  public static Encoder getBaseEncoder( String s )
  {
    if( s == null ) return null;
    // Unknown names give null, which callers log and skip.
    return (Encoder)baseEncoders.get( s );
  }

  public static Vector getBaseEncoders()
  {
    // The Vector is new, but the encoder instances in it are the shared ones.
    return new Vector( baseEncoders.values() );
  }

}
