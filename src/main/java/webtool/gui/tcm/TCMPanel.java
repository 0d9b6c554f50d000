package webtool.gui.tcm;

import com.ellelia.tcm.TCMClient;

import webtool.app.TCMPreferences;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolPreferences;

/**
 * Gives the preference panels the team server state: whether it is enabled and the client connected to it.
 */
public class TCMPanel
{
   private static TCMClient currentClient;

   private TCMPanel()
   {
   }

   /**
    * True when the preferences of the running application enable the team server.
    */
   public static boolean isTCMEnabled()
   {
      WebtoolPreferences prefs = WebtoolApp.getWebtoolAppPreferences();
      TCMPreferences tcm = prefs == null ? null : prefs.getTCMPreferences();
      return tcm != null && tcm.isTCMEnabled();
   }

   /**
    * The client of the team server, made on first use; null while the team server is not enabled.
    */
   public static synchronized TCMClient getCurrentClient()
   {
      if (!isTCMEnabled()) {
         return null;
      }
      if (currentClient == null) {
         currentClient = new TCMClient();
      }
      return currentClient;
   }
}
