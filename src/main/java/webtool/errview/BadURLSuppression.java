/*
 * Suppresses malformed URL errors: either all of them, or only those with one URL that also pass
 * the inherited SuppressFile check. It is created from a BadURL and a type, and saved in a
 * versioned format that adds the type after version 1.
 */
package webtool.errview;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

/**
 * Used to suppress bad URL messages
 */

public class BadURLSuppression extends SuppressFile
{
   private static final String STR_SUPPRESS_ALL_MALFORMED = WebtoolConstants.get ("suppress.all.malformed.urls");

   private static final int VERSION = 2;

   protected String url;
   protected int type;

   /**
    * Serialization constructor.
    */
   public BadURLSuppression()
   {
      url = null;
   }

   public BadURLSuppression (BadURL error, int type)
   {
      url = error.url;
      this.type = type;

      // Only a negative type records the referring page.
      if (type < 0)
      {
         setPage (error.getReferringPage());
      }
   }

   public boolean _suppress (ErrorContext e)
   {
      if (!(e instanceof BadURL))
      {
         return false;
      }

      // Type 1 suppresses every BadURL regardless of its URL.
      if (type == 1)
      {
         return true;
      }

      if (super._suppress (e) && url.equals (((BadURL) e).url))
      {
         // a true match:  all are the same!
         return true;
      }

      return false;
   }

   public String getDescription()
   {
      if (type == 1)
      {
         return STR_SUPPRESS_ALL_MALFORMED;
      }

      return WebtoolConstants.get ("suppress.all.errors.compound4", url, getSuffix());
   }

   protected void readExternal (SerializationInput in)
   throws IOException, ClassNotFoundException
   {
      int version = in.readIntVersion();

      if (version < 1 || version > VERSION)
      {
         throw new UnsupportedVersion (version);
      }

      super.readExternal (in);

      // Version 1 stored no type, so such suppressions keep type 0 and match by URL.
      switch (version)
      {
         case 1:
            break;
         case 2:
            type = in.readInt ("type");

            break;
         default:
            throw new UnsupportedVersion (version);
      }

      url = in.readUTF ("url");
   }

   protected void writeExternal (SerializationOutput out)
   throws IOException
   {
      out.writeIntVersion (VERSION);
      super.writeExternal (out);
      // The type is written before the URL, the order readExternal expects.
      out.writeInt (type, "type");
      out.writeUTF (url, "url");
   }

}
