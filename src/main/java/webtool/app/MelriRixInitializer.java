package webtool.app;

import com.ellelia.nativecode.NativeDDE;
import com.ellelia.nativecode.NativeDLL;
import com.ellelia.nativecode.NativeFile;
import com.ellelia.nativecode.NativePassword;
import com.ellelia.nativecode.NativeRegistry;

import webtool.browsercontroller.ie.IEBrowserController;

/**
 * This class is used to perform MelriRix native initialization tasks that require DLLs.
 *
 * NOTE:
 * This class should not depend on Logger code (even indirectly).
 */
public class MelriRixInitializer {
   /**
    * {@value #MSVCP60_DLL}
    */
   private static final String MSVCP60_DLL = "msvcp60.dll";

   /**
    * {@value #MELRIRIX}
    */
   private static final String MELRIRIX = "MelriRix";

   /**
    * {@value #INSTALLCERTIFICATE_FLAG}
    */
   private static final String INSTALLCERTIFICATE_FLAG = "-installcertificate";

   /**
    * {@value #UNINSTALLCERTIFICATE_FLAG}
    */
   private static final String UNINSTALLCERTIFICATE_FLAG = "-uninstallcertificate";

   public MelriRixInitializer() {
   }

   /**
    * Loads the native libraries and installs or uninstalls the certificate.
    *
    * @param args the flag selecting the certificate action
    */
   public static void main(String[] args) {
      // With no arguments nothing is loaded. Only args[0] is examined; an unknown flag loads the
      // libraries and does nothing else.
      if (args.length > 0) {
         // Loaded first, before any native wrapper is given its library name.
         NativeDLL.load(MSVCP60_DLL); // Windows only

         String dllName = MELRIRIX;

         // All four native wrappers must point at the same library before any certificate call.
         NativeDDE.dll.setName(dllName);
         NativeFile.dll.setName(dllName);
         NativePassword.dll.setName(dllName);
         NativeRegistry.dll.setName(dllName);

         if (args[0].equals(INSTALLCERTIFICATE_FLAG)) {
            IEBrowserController.doInstallCertificate();
         } else if (args[0].equals(UNINSTALLCERTIFICATE_FLAG)) {
            IEBrowserController.doUninstallCertificate();
         }
      }
   }
}
