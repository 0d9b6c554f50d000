/*
 * Caches HTTP response bodies by URL, keeping each body in memory, in a temporary file, or both,
 * as set by the two flags. store builds a CacheRecord and registers it only when it kept the data
 * somewhere; the other store records a failed fetch as an exception. The lookup methods hand back
 * a stream or reader from the record and evict a record that cannot give one. The map is created
 * on first store, and clear deletes the temporary files before it drops the map.
 */
package webtool.site;

import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpCache
  {
   /**
    * Prefix for the names of temporary files made by store.
    */
   private static final String NL_WKC = "wkc"; //NON NLS

   /**
    * Keys are URL.toString() values, so lookups match URLs by their text. The map stays null until
    * the first store, and clear sets it back to null.
    */
   private Hashtable<String, CacheRecord> hash;
   boolean keepData, keepFile;

   /**
    * By default bodies go only to temporary files, so getDataSize reports 0.
    */
   public HttpCache()
     {
      keepData = false;
      keepFile = true;
     }

   public HttpCache(final boolean keepData, final boolean keepFile)
     {
      this.keepData = keepData;
      this.keepFile = keepFile;
     }

   public CacheRecord getRecord(final URL url)
     {
      if (hash == null)
        return null;
      return hash.get(url.toString());
     }

   public InputStream getInputStream(final URL url) throws IOException
     {
      if (hash == null)
        return null;
      // A record that yields no stream is removed, so the next call for this URL returns null at
      // once.
      CacheRecord record = hash.get(url.toString());
      if (record != null)
        {
         InputStream in = record.getInputStream();
         if (in != null)
           return in;
         else
           hash.remove(url.toString());
        }
      return null;
     }

   public Reader getReader(final URL url) throws IOException
     {
      if (hash == null)
        return null;
      CacheRecord record = hash.get(url.toString());
      if (record != null)
        {
         Reader reader = record.getReader();
         if (reader != null)
           return reader;
         else
           hash.remove(url.toString());
        }
      return null;
     }

   public CacheRecord store(final URL url, final byte[] data,
                            final String encoding, final String contentType)
     {
      CacheRecord record = new CacheRecord();
      record.encoding = encoding;
      record.contentType = contentType;
      // The caller's array is referenced, not copied, so changing it later changes the cached
      // body.
      if (keepData)
        record.ref = data;
      if (keepFile)
        {
         FileOutputStream out = null;
         try
           {
            // A null suffix makes createTempFile use ".tmp". The file is marked for deletion at
            // JVM exit, and clear deletes it sooner.
            File file = File.createTempFile(NL_WKC, null);
            file.deleteOnExit();
            out = new FileOutputStream(file);
            out.write(data);
            // Set only after the write succeeds, so a failed write leaves file null. The empty
            // temp file stays on disk until exit.
            record.file = file;
           }
         catch (IOException ioex)
           {
            AppLogger.logException(ioex);
           }
         finally
           {
            if (out != null)
              {
               try
                 {
                  out.close();
                 }
               catch (IOException ioex)
                 {
                  AppLogger.logException(ioex);
                 }
              }
           }
        }
      // A record that kept nothing is still returned but not cached. For example, with keepData
      // false and a failed file write, later lookups miss.
      if (record.ref != null || record.file != null)
        {
         if (hash == null)
           hash = new Hashtable<String, CacheRecord>();
         hash.put(url.toString(), record);
        }
      return record;
     }

   /**
    * Always cached, and it replaces any earlier record for the same URL, including one that held
    * data.
    */
   public CacheRecord store(URL url, IOException e)
     {
      CacheRecord record = new CacheRecord();
      record.exception = e;
      if (hash == null)
        hash = new Hashtable<String, CacheRecord>();
      hash.put(url.toString(), record);
      return record;
     }

   /**
    * Counts only bodies held in memory; bodies kept only as files add nothing.
    */
   public int getDataSize()
     {
      int size = 0;
      if (hash != null)
        {
         Enumeration<CacheRecord> enumr = hash.elements();
         while (enumr.hasMoreElements())
           {
            CacheRecord record = enumr.nextElement();
            if (record.ref != null)
              size += record.ref.length;
           }
        }
      return size;
     }

   /**
    * Records still held by callers keep their in-memory data, but their files are gone.
    */
   public void clear()
     {
      if (hash != null)
        {
         Enumeration<CacheRecord> enumr = hash.elements();
         while (enumr.hasMoreElements())
           {
            CacheRecord record = enumr.nextElement();
            if (record.file != null)
              record.file.delete();
           }
         hash = null;
        }
     }

  }
