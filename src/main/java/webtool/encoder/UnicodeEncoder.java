package webtool.encoder;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.StringTokenizer;

/**
 * Utility class to encode a string into a sequence of ISO-8859-1 byte values
 * in the form &amp;#value; and to decode such a sequence back to a regular String.
 *
 */
public class UnicodeEncoder extends Encoder
{
   private static final String NL_ISO_8859_1 = "ISO-8859-1";
   private static final int VERSION = 1;

   public UnicodeEncoder()
   {
      super();
   }

   public String toString()
   {
      return EncoderManager.UNICODE_ENCODING;
   }

   public String encode(String str)
   {
      if(str == null) {
         return null;
      }

      try {
         String temp = "";
         
         //use the encoder to encode the string to ISO_8859_1 format
         Charset charset = Charset.forName(NL_ISO_8859_1);
         CharsetEncoder encoder = charset.newEncoder();
         // Characters outside ISO-8859-1 make encode throw a CharacterCodingException, which is
         // caught below as an IOException. An empty input yields "".
         ByteBuffer bbuf = encoder.encode(CharBuffer.wrap(str));
         
         //append each encoded byte to the string with format &#bytevalue;
         while(bbuf.position() < bbuf.limit()) {
            temp += "&#" + (bbuf.get() & 0xff) + ";";
         }

         return temp;
      } catch(IOException e) {
         //some format was malformed
         return EncoderManager.ENCODING_ERROR;
      }

   }
   
   public String decode(String str)
   {
      if(str == null) {
         return null;
      }

      try {
         //remove the &# symbols (leaving only the ; since it will act like
         //a delimiter.
         String temp = str.replaceAll("&#", "");
         
         //make a ByteBuffer to hold the values
         ByteBuffer bbuf = ByteBuffer.allocate(temp.length());
         StringTokenizer st = new StringTokenizer(temp, ";");
         while(st.hasMoreElements()) {
            bbuf.put(new Integer(st.nextToken()).byteValue());
         }
         bbuf.flip();
         
         //decode the byte buffer using ISO_8859_1 to decode the bytes
         Charset charset = Charset.forName(NL_ISO_8859_1);
         CharsetDecoder decoder = charset.newDecoder();
         CharBuffer cbuf = decoder.decode(bbuf);

         //return the String representation of the CharSequence
         return cbuf.toString();
      } catch(IOException e) {
         //some format was malformed
         return EncoderManager.DECODING_ERROR;
      } catch(NumberFormatException e) {
         //some format was malformed
         return EncoderManager.DECODING_ERROR;
      }
   }

   protected void readExternal(SerializationInput in)
         throws UnsupportedVersion, IOException
   {
      int version = in.readByteVersion();
      // Only version 1 is accepted.
      if (version > VERSION || version < VERSION) throw new UnsupportedVersion(version);
      switch(version)
      {
         case 1: break; 
      }  
   }

   protected void writeExternal(SerializationOutput out) throws IOException
   {
      out.writeByteVersion(VERSION);
   }
}
