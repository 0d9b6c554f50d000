/*
 * Holds one fetch's outcome for an item, filled by LoaderThread.process; getInputStream wraps the
 * body bytes in a stream.
 */
package webtool.site;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoaderResult {
   int code;
   IOException e;
   byte[] data;
   String encoding;
   String location; /* In case of redirect, default is null */
   String p3p;
   long lastModified;

   public InputStream getInputStream() {
      return new ByteArrayInputStream(data);
   }
}
