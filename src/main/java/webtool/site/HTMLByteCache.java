/*
 * Holds one HTML document either as parsed HTMLData or as raw bytes with their encoding, and turns
 * the parsed form into bytes only when the bytes are first needed. getBytes and writeExternal fill
 * the byte array from the document through reconstruct. Once bytes exist, getString and getStream
 * read from them in preference to the document. Serialization stores only the encoding and the
 * gzipped bytes, so an object rebuilt by readExternal has bytes but no HTMLData. In cache mode no
 * version byte is written, and on reading version 1 is assumed, so both sides must use the same
 * cache flag.
 */
package webtool.site;

import com.ellelia.file.FileUtil;
import com.ellelia.html.HTMLData;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class HTMLByteCache implements AuxData
  {
   private static final int VERSION = 1;
   /**
    * Transient, so after readExternal this stays null and every read goes through bytes.
    */
   private transient HTMLData html;
   private transient boolean alive;

   private String encoding;
   private byte[] bytes;

   /**
    * Leaves alive false and every field null until readExternal fills encoding and bytes.
    */
   public HTMLByteCache() {}

   public HTMLByteCache(final HTMLData html)
     {
      this.html = html;
      initialize(html.getEncoding());
     }

   public HTMLByteCache(final byte[] bytes, final String encoding)
     {
      this.bytes = bytes;
      initialize(encoding);
     }

   /**
    * The two data constructors both end here, so a newly built cache starts alive.
    */
   private void initialize(final String encoding)
     {
      this.encoding = encoding;
      this.alive = true;
     }

   public boolean isAlive()
     {
      return alive;
     }

   public void setAlive(final boolean alive)
     {
      this.alive = alive;
     }

   public HTMLData getHTML()
     {
      return html;
     }

   /**
    * The first call may reconstruct the document; later calls return the same array.
    */
   public byte[] getBytes()
     {
      fillByteArray();
      return this.bytes;
     }

   public String getString()
     {
      try
        {
         if (this.bytes != null)
           {
            if (encoding != null)
              return new String(this.bytes, encoding);
            else
              return new String(this.bytes);
           }
         else
           {
            // With no bytes yet, the text comes from the document without building bytes; if
            // neither form exists the result is null.
            if (html == null)
              return null;
            else
              return html.getData();
           }
        }
      catch (IOException ioex)
        {
         AppLogger.logException(ioex);
         return null;
        }
     }

   /**
    * Does not build the byte array; without bytes it streams straight from the document.
    */
   public InputStream getStream() throws IOException
     {
      if (this.bytes != null)
        return new ByteArrayInputStream(this.bytes);
      else
        return html.getStream();
     }

   public Reader getReader() throws IOException
     {
      return FileUtil.createReader(getStream(), encoding);
     }

   public String getEncoding()
     {
      return encoding;
     }

   private void fillByteArray()
     {
      // If reconstruct fails, the failure is logged and whatever reached the buffer is stored,
      // possibly nothing. Because bytes is then non-null, the document is not reconstructed again.
      if (html != null && this.bytes == null)
        {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         try
           {
            html.reconstruct(baos);
           }
         catch (IOException ioex)
           {
            AppLogger.logException(ioex);
           }
         this.bytes = baos.toByteArray();
        }
     }

   public void writeExternal(final SerializationOutput out, final boolean cache) throws IOException
     {
      if (!cache)
        out.writeByteVersion(VERSION);

      // Bytes must exist before the gzip step, so a cache built from HTMLData is reconstructed
      // here.
      fillByteArray();
      FileUtil.writeUTF(out, encoding, "encoding");
      byte[] zippedBytes = FileUtil.gzipByteArray(bytes);
      FileUtil.writeByteArray(out, zippedBytes, "html");
     }

   public int readExternal(final SerializationInput in, final boolean cache) throws IOException, ClassNotFoundException
     {
      int version;
      // A cache-mode stream has no version byte, matching writeExternal, which skips it when cache
      // is true.
      if (cache)
        version = 1;
      else
        version = in.readByteVersion();

      switch (version)
        {
         case 1 :
            // Reads fields in the same order and under the same keys that writeExternal wrote
            // them.
            encoding = FileUtil.readUTF(in, "encoding");
            byte[] zippedBytes = FileUtil.readByteArray(in, "html");
            bytes = FileUtil.gunzipByteArray(zippedBytes);
            break;

         default :
            throw new UnsupportedVersion(version);
        }

      return version;
     }

   public AuxData load(final SerializationInput in, final boolean cache) throws IOException, ClassNotFoundException
     {
      return null;
     }

   public boolean isTransient()
     {
      return false;
     }
  }
