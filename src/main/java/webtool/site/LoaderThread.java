/*
 * Fetches queued pages for LoaderManager: run hands the previous item back through getItem and
 * gets the next, then process opens a connection and records the outcome in the item's
 * LoaderResult. Status code, redirect location, cookies, content type, p3p header and
 * last-modified time are captured, and the body is read only for HTML or traversable items. Bytes
 * and reading time add up in bytesRead and timeSpent for the manager's summary. The loop ends when
 * the manager reports done or getItem throws InterruptedException.
 */
package webtool.site;

import com.ellelia.net.URLConnectionHandle;
import com.ellelia.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.util.WebtoolCommonUtil;

public class LoaderThread extends HttpLoader {
   private static final String NL_LOADER_RESULT = "LoaderResult";
   private static final String NL_LOCATION = "location";
   private static final String NL_P3P = "p3p";
   /**
    * Same data key that LoaderManager.push uses when attaching the result.
    */
   public static final String LOADER_RESULT=NL_LOADER_RESULT;

   WebtoolApp app=WebtoolApp.getWebtoolApp();
   LoaderManager manager;
   long bytesRead;
   long timeSpent;

   public LoaderThread(PasswordProvider passwordProvider,
                       WebSiteCollectionManipulator sitesContainer,
                       LoaderManager manager) {
      super(passwordProvider,sitesContainer,null);
      this.manager = manager;
   }


   /**
    * The inherited callbacks only report through AppLogger.firewall here; process records
    * everything in LoaderResult.
    */
   protected void accept(WebItem item, URLConnectionHandle handle)
         throws IOException, InterruptedException {
      AppLogger.firewall("");
   }

   protected void acceptRedirect(WebItem item,String location)
         throws IOException, InterruptedException {
      AppLogger.firewall("");
   }

   protected void logFailure(int code) {
      AppLogger.firewall("");
   }

   public void run() throws InterruptedException {
      WebItem item = null;
      LoaderResult result = null;

      while (!manager.isDone()) {
         // The first call passes null so nothing is handed back; later calls return the item just
         // processed with its filled result.
         item = manager.getItem(item,result);
         result = (LoaderResult)item.getData(LOADER_RESULT);

         if (item instanceof ScriptItem) {
            /* Can't guarantee that we'll be able to re-scan this. */
            item.setMIMEType(DynamicItem.FAILED);
         }
         process(item,result);
      }
   }

   void process(WebItem item,LoaderResult result) throws InterruptedException {
      WebSite site = item.getSite();
      // -1 remains the code when openConnection throws before any response.
      result.code    = -1;
      URLConnectionHandle handle = null;

      try {
         handle = openConnection(item);
         result.code = handle.getResponseCode();
         // With stopOn403 set, a 403 leaves data null and records nothing more.
         if (result.code==403 && WebtoolApp.stopOn403) {
            // Stop here on 403 when configured to
            handle.disconnect();
            return;
         }
         // Codes 300 to 399 keep cookies and the Location header; 400 and up record only the code.
         // No body is read in either case, so data stays null.
         if (result.code>=300) {
            handle.disconnect();
            if (result.code<400) {
               site.getCookieJar().addCookies(handle);
               result.location = handle.getHeaderField(NL_LOCATION);
            }
            return;
         }
      } catch (IOException e) {
         result.e = e;
         if (handle!=null) {
            handle.disconnect();
         }
         return;
      }
      /* Harvest cookies:
       */
      site.getCookieJar().addCookies(handle);

      String content;
      /* Get the content type: */
      try {
         content = handle.getContentType();
         result.p3p = handle.getHeaderField(NL_P3P);
      } catch (Exception e) {
         //Don't parse the page any further.
         AppLogger.logException(e);
         handle.disconnect();
         return;
      }
      result.lastModified = handle.getLastModified();
      // A missing or blank content type logs a message and falls back to getDefaultContentType.
      if (content==null) {
         AppLogger.showMessage(WebtoolConstants.get("url.does.not.compound",item.getURL()));
         item.setMIMEType(getDefaultContentType(item));
      } else if (content.trim().equals("")) {
         AppLogger.showMessage(WebtoolConstants.get("url.has.an.compound",item.getURL()));
         item.setMIMEType(getDefaultContentType(item));
      } else {
         item.setMIMEType(app.getMIME().createMIMEType(content));
      }

      // Other items leave data null, so they add nothing to the manager's buffer count.
      if (item.isHTML() || manager.canTraverse(item)) {
         try {
            /* Grab a copy of the page: */
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            long time=System.currentTimeMillis();
            InputStream in = handle.getInputStream();
            byte[] data = new byte[4096];
            int len;
            // Reads 4096-byte chunks and checks the interrupt flag after each, so interrupting
            // this thread stops a long download between chunks; Thread.interrupted also clears the
            // flag.
            while ((len=in.read(data))>=0) {
               out.write(data,0,len);
               if (Thread.interrupted()) {
                  throw new InterruptedException();
               }
            }

            // time covers only the body read, not the connect or header steps.
            time = System.currentTimeMillis()-time;
            result.encoding = WebtoolCommonUtil.getEncodingFromConnectionHandle(handle);
            result.data = out.toByteArray();
            // With cacheEverything set, the body is also stored in the loader's cache under the
            // item's URL with its encoding and content type.
            if (WebSiteLoader.cacheEverything) {
               manager.loader.cache.store(new URL(item.getURL()),result.data,result.encoding,content);
            }
            bytesRead+= (long)result.data.length;
            timeSpent = timeSpent + time;
         } catch (IOException e) {
            // A read or cache-store failure is kept in result.e, and the connection is still
            // closed below.
            result.e = e;
         }
      }
      handle.disconnect();
   }
}
