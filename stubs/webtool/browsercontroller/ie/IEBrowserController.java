// Stand-in for the Internet Explorer controller, which drives IE through native code that can't be had here.
package webtool.browsercontroller.ie;

import org.w3c.dom.Document;

import webtool.browsercontroller.BrowserController;
import webtool.browsercontroller.BrowserException;

/**
 * Controller of Internet Explorer. There is no Internet Explorer here: the test certificate is only
 * remembered for the life of the process, and no document can be read.
 */
public class IEBrowserController extends BrowserController
{
   private static final String NL_NO_IE = "Internet Explorer is not available";

   private static boolean certificateInstalled;

   /**
    * With no browser to show, visible changes nothing.
    */
   public IEBrowserController(boolean visible)
   {
   }

   public static void doInstallCertificate()
   {
      certificateInstalled = true;
   }

   public static void doUninstallCertificate()
   {
      certificateInstalled = false;
   }

   public boolean isCertificateInstalled()
   {
      return certificateInstalled;
   }

   public Document getDocument(String windowName, String frameName, boolean refresh) throws BrowserException
   {
      throw new BrowserException(NL_NO_IE);
   }
}
