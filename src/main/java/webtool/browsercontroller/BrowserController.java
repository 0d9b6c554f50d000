package webtool.browsercontroller;

import org.w3c.dom.Document;

import webtool.browsercontroller.ie.IEBrowserController;
import webtool.tool.DefaultCustomBrowserType;

/**
 * Drives a real browser for browser functional tests and reads the documents it shows.
 */
public abstract class BrowserController
{
   private static final String NL_UNSUPPORTED_BROWSER = "Unsupported browser type: ";

   /**
    * Makes the controller of a browser type of DefaultCustomBrowserType.
    */
   public static BrowserController create(int browserType, boolean visible) throws BrowserException
   {
      if (browserType == DefaultCustomBrowserType.IE) {
         return new IEBrowserController(visible);
      }
      throw new BrowserException(NL_UNSUPPORTED_BROWSER + browserType);
   }

   /**
    * The document of the named frame of the named window, as the browser shows it now; null names
    * mean the main window and its top document.
    */
   public abstract Document getDocument(String windowName, String frameName, boolean refresh)
      throws BrowserException;
}
