/*
 * Turns text into a run of %XX escapes, one per byte of its UTF-8 form, and turns such runs back
 * into text. Decoding also accepts plain characters mixed with escapes, by turning them into UTF-8
 * bytes so that all bytes are decoded together. Failures give the EncoderManager error strings
 * instead of throwing. The serialized state is only a version byte.
 */
package webtool.encoder;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Encodes every byte of the UTF-8 form of a text as a %XX hex escape.
 */
public class HexEncoder extends Encoder
{
  private static final int VERSION = 1;
  private static final String NL_UTF8 = "UTF-8";
  private static final char[] HEX = "0123456789ABCDEF".toCharArray();

  public HexEncoder()
  {
  }

  public String encode( String s )
  {
    if( s == null ) return null;
    try
    {
      byte[] bytes = s.getBytes( NL_UTF8 );
      // Each byte becomes three characters, e.g. "é" is the two bytes C3 A9 and encodes to the six
      // characters "%C3%A9".
      StringBuffer sb = new StringBuffer( bytes.length * 3 );
      for( int i = 0; i < bytes.length; i++ )
      {
        sb.append( '%' );
        // Java bytes are signed, so the shift sign-extends; the mask keeps only the high nibble,
        // e.g. 0xC3 (-61) >> 4 is -4, and -4 & 0xF is 0xC.
        sb.append( HEX[(bytes[i] >> 4) & 0xF] );
        sb.append( HEX[bytes[i] & 0xF] );
      }
      return sb.toString();
    }
    catch( UnsupportedEncodingException ex )
    {
      return EncoderManager.ENCODING_ERROR;
    }
  }

  public String decode( String s )
  {
    if( s == null ) return null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      for( int i = 0; i < s.length(); i++ )
      {
        char ch = s.charAt( i );
        if( ch == '%' )
        {
          // An escape needs two more characters, e.g. "%4" (length 2, i = 0) fails because 2 >= 2.
          if( i + 2 >= s.length() )
            return EncoderManager.DECODING_ERROR;
          // Two characters that are not hex digits throw NumberFormatException, which ends in
          // DECODING_ERROR below.
          out.write( Integer.parseInt( s.substring( i + 1, i + 3 ), 16 ) );
          i += 2;
        }
        else
        {
          // A surrogate pair is encoded as a whole so that getBytes gives the character's four
          // UTF-8 bytes; encoding each half on its own would not.
          int end = ( Character.isHighSurrogate( ch ) && i + 1 < s.length()
                      && Character.isLowSurrogate( s.charAt( i + 1 ) ) ) ? i + 2 : i + 1;
          out.write( s.substring( i, end ).getBytes( NL_UTF8 ) );
          // Set to the last character consumed, because the loop's i++ then moves on to end.
          i = end - 1;
        }
      }
      // Bytes from escapes and from plain text are decoded in one pass, so a character whose UTF-8
      // bytes were escaped one by one is rebuilt.
      return new String( out.toByteArray(), NL_UTF8 );
    }
    catch( NumberFormatException ex )
    {
    }
    catch( IOException ex )
    {
    }
    // Reached from both catch blocks.
    return EncoderManager.DECODING_ERROR;
  }

  public String toString()
  {
    return EncoderManager.HEX_ENCODING;
  }

  protected void readExternal( SerializationInput in ) throws UnsupportedVersion, IOException
  {
    // Only the version that writeExternal writes is accepted.
    int version = in.readByteVersion();
    if( version != VERSION )
      throw new UnsupportedVersion( version );
  }

  protected void writeExternal( SerializationOutput out ) throws IOException
  {
    out.writeByteVersion( VERSION );
  }
}
