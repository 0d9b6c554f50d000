/*
 * Checks that running the initializer's main with the uninstall and then the install certificate
 * flag changes the certificate state, and that neither run produces log messages at debug level or
 * above. setUp loads the native library and installs a capturing log handler. The handler is kept
 * in a static field, so all tests share it, and tearDown clears its messages. The finally block
 * restores the certificate even when an assertion fails.
 */
package webtool.app;

import com.ellelia.nativecode.NativeDLL;
import com.ellelia.nativecode.NativeRegistry;
import com.ellelia.test.TestCase;

import java.util.Iterator;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.browsercontroller.BrowserController;
import webtool.browsercontroller.MessageCapturingLoggerHandler;
import webtool.browsercontroller.ie.IEBrowserController;

public class MelriRixInitializerTest extends TestCase {

   private static MessageCapturingLoggerHandler handler = null;

   public MelriRixInitializerTest(String name) {
      super(name);
   }

   @Override
   public void setUp() throws Exception {
      super.setUp();

      // The library is loaded only if it is not loaded yet, so repeated setUp calls in one JVM
      // skip the load.
      if (! NativeRegistry.dll.wasLoaded()) {
         NativeDLL.load("MelriRix");
         NativeRegistry.dll.setName("MelriRix");
      }

      if (handler == null) {
         handler = MessageCapturingLoggerHandler.installMessageCapturingLogger();
      }
   }

   @Override
   public void tearDown() throws Exception {
      super.tearDown();

      if (handler != null) {
         handler.resetMessages();
      }
   }

   /**
    * Verify that MelriRixInitializer does not depend on Logger classes
    * by capturing logging to make sure no messages are generated.
    */
   public void testCertificateMethodsDoNotUseLogging() throws Throwable {
      IEBrowserController controller =
         (IEBrowserController) BrowserController.create(1,
                                                        false);

      try {
         runMelriRixInitializer("-uninstallcertificate");
         assertFalse("MelriRixInitializer failed to uninstall the certificate",
                     controller.isCertificateInstalled());

         runMelriRixInitializer("-installcertificate");
         assertTrue("MelriRixInitializer failed to install the certificate",
                    controller.isCertificateInstalled());
      }

      finally {
         // Reinstalls the certificate when the uninstall step worked but the install step failed
         // or threw.
         if (! controller.isCertificateInstalled()) {
            IEBrowserController.doInstallCertificate();
         }
      }
   }

   private void runMelriRixInitializer(String command) {
      // Messages are cleared first, so the check sees only output from this one main call.
      handler.resetMessages();

      MelriRixInitializer.main(new String[]{command});
      Iterator<String> it = handler.getDebugAndHigher();

      assertFalse("MelriRixInitializer cannot depend on Logger code", it.hasNext());
   }

   public static Test suite() {
      return new TestSuite(MelriRixInitializerTest.class);
   }

   public static void main(String[] args) {
      start(MelriRixInitializerTest.class, args);
   }
}
