/*
 * Checks whether a link target can be reached, returning a boolean and keeping the last status
 * code for getCode. verify splits off the URL's argument part, resolves the path to a StaticItem
 * through SiteLookupResult, and for an argument URL finds or creates a ScriptItem under it. When
 * the page is a PathItem the check runs inside a walk of its browser path, otherwise directly;
 * without an HTTP connection it opens the item as a stream, with one it runs a WebItemLoader scan.
 * Items that fail the check are removed, and the ok and code fields carry results out of
 * callbacks.
 */
package webtool.site;

import com.ellelia.app.App;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.InputStreamConnection;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.path.BrowserItem;
import webtool.path.ErrorReportingPathWalker;
import webtool.path.PathAction;
import webtool.path.PathItem;
import webtool.path.PathWalker;
import webtool.tool.ErrorOutputBatchContext;

public class MissingPageVerifier {
   Location source;
   StaticItem base;
   WebItem page;
   HttpCache cache;
   /**
    * When false, doScan's loader clears the page cache.
    */
   boolean leavePageCache;
   /**
    * Status code from the last scan, set even when the scan throws.
    */
   int code;
   /**
    * Written by the path-walk callback and read once visitPath returns.
    */
   boolean ok;

   public MissingPageVerifier(WebItem page, StaticItem base,
                              Location source,
                              HttpCache cache,
                              boolean leavePageCache) {
      this.page = page;
      this.base = base;
      this.source = source;
      this.cache = cache;
      this.leavePageCache = leavePageCache;
   }

   /**
    * Returns true when the target resolves and opens; a not-found file returns false quietly,
    * while other I/O errors are logged first.
    */
   public boolean verify(String url,ErrorOutputBatchContext batchContext,SiteLookupResult slr) throws InterruptedException {
      /* Try to resolve URL path+params:
       */
      StaticItem    item = null;
      WebItem wi   = null;

      // If findURLArguments returns 8 for "page.cgi?x=1", arg is "?x=1" and url becomes
      // "page.cgi"; -1 leaves url whole and arg null.
      int idx = SiteUtil.findURLArguments(base, url);
      String arg= idx==-1 ? null : url.substring(idx);
      url = idx==-1 ? url : url.substring(0,idx);

      try {
         // Creates lookup items as needed, passing whether an argument part exists.
         slr.createIfNecessary(page,base,url,arg!=null);
         item = slr.getItem();
         if (item==null) return false;

         if (arg!=null) {
            // Argument URLs need an HTTP connection; without one they count as missing.
            if (!source.hasHTTPConnection()) return false;

            wi = item.lookupScript(arg);

            if (wi==null) {
               wi = new ScriptItem(item,arg);
               item.addScriptItem((ScriptItem)wi);
            }
            // Only untested script items are checked; one already tested returns true without a
            // new request.
            if (wi.isUntested()) {
               if (!openConnection(wi,item,url,batchContext)) {
                  return false;
               }
            }
         } else {
            return openConnection(item,item,url,batchContext);
         }
      } catch (java.io.FileNotFoundException e) {
         return false;
      } catch (IOException ioe) {
         AppLogger.logException(ioe);
         return false;
      }
      return true;
   }

   /**
    * Sets the MIME type guessed from the URL; only WebOther items take it, and any other type
    * reports through firewall.
    */
   private void createWebOther(StaticItem item, String url) {
      if (item instanceof WebOther) {
         MIMEManager manager =
            AppFeatureProvider.getAppFeature(MIMEManager.class);
         MIMEType type = manager.getType(url, true);
         ((WebOther)item).setMIMEType(type);
      } else {
         AppLogger.firewall("!");
      }
   }

   private boolean doScan(final WebItem wi) throws InterruptedException {
      WebItemLoader loader = new WebItemLoader(wi.getScanningEngineUser()) {
         // Only http and https URLs are allowed; other schemes are restricted.
         public boolean isRestricted(URL url) {
            return (!url.getProtocol().equals("https") &&
                    !url.getProtocol().equals("http"));
         }
         protected boolean shouldClearCache() {
            return (!leavePageCache);
         }
      };

      loader.setCache(cache);

      try {
         Hashtable props = new Hashtable();
         if (page!=null) {
            // Sends the linking page's URL as Referer when there is one.
            props.put("Referer",page.getURL());
         }
         // Loading clears the untested mark; an untested page keeps its mark, because it only
         // stands in for the link target and cleanTemps is to drop it.
         AuxData untested = (AuxData)wi.getData("untested");
         loader.scan(wi,props);
         if (untested!=null) {
            wi.putData("untested", untested);
         }
         // A scan with no error means the target was found; otherwise the scanned item is removed.
         if (loader.getError()==null) {
            return true;
         }
         removeCreatedPage(wi);
      } catch ( IOException e ) {
         removeCreatedPage( wi );
         return false;
      } finally {
         // code is set in finally so getCode holds a value even after an IOException.
         code = loader.getCode();
      }

      return false;
   }

   private boolean openConnection(final WebItem wi,final StaticItem item,final String url,ErrorOutputBatchContext batchContext) throws IOException, InterruptedException {

      // Reset so a walk that never reaches endAction returns false.
      ok = false;
      if (page instanceof PathItem) {
         /* Walk the path to the page before checking the link: */
         final BrowserItem bi = ((PathItem)page).getBrowserItem();
         if (bi==null) {
            AppLogger.firewall("");
            return false;
         }

         PathWalker pw = new ErrorReportingPathWalker(bi.getProject(),App.getAppContext(),batchContext) {
            public void finish(boolean b) throws InterruptedException {
               /* Override finish so that temp items are preserved: */
               bi.getProject().markTemps(/*permanent=*/false);
               try {
                  if (action!=null) {
                     action.endAction(/*success=*/true);
                  }
               } finally {
                  action = null;
               }
            }
         };
         pw.setUseLock(false);
         pw.visitPath(bi,new PathAction() {
               public void endAction(boolean b) {
                  try {
                     // endAction cannot throw checked exceptions, so I/O or interrupt failures
                     // become ok = false.
                     ok = _openConnection(wi,item,url);
                  } catch (IOException io) {
                     ok = false;
                  } catch (InterruptedException e) {
                     ok = false;
                  }
               }
               public void everyPageAction() {}
            });
         return ok;
      } else {
         return _openConnection(wi,item,url);
      }
   }
   private boolean _openConnection(WebItem wi,StaticItem item,String url) throws IOException, InterruptedException {
      // Without an HTTP connection, success means the item opens as a stream; the stream is closed
      // at once.
      if (!source.hasHTTPConnection()) {
         InputStreamConnection isc;

         if ((isc=wi.open())!=null) {
            createWebOther(item,url);
            isc.close();
            return true;
         }
      } else {
         // doScan removes the scanned item itself on failure.
         if (!doScan(wi)) {
            return false;
         }
         return true;
      }
      // Reached only when open returned null; removes the static item, not a script item.
      removeCreatedPage(item);
      return false;
   }

   /**
    * Script items are detached from their parent and static items self-destruct; any other item
    * type is left in place.
    */
   private void removeCreatedPage( WebItem wi ) {
      if( wi instanceof ScriptItem ) {
         wi.getItem().removeScriptItem( (ScriptItem)wi );
      }
      else if( wi instanceof StaticItem ) {
         ((StaticItem)wi).selfDestruct();
      }
   }

   public int getCode() {
      return code;
   }
}
