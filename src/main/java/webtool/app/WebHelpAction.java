/*
 * A toolbar action that opens the home page given to its constructor in the application's online
 * help view, or shows an "online help unavailable" message when that view cannot display URLs.
 */
package webtool.app;

import com.ellelia.gui.ToolBarAction;
import com.ellelia.help.NSOnlineHelp;
import com.ellelia.help.OnlineHelp;
import com.ellelia.util.AppLogger;

import java.awt.event.ActionEvent;

public class WebHelpAction extends ToolBarAction {
   private static final String ONLINE_HELP_UNAVAILABLE = WebtoolConstants.get("online.help.unavailable"); //$NON-NLS-1$

   private static final String HTTP = "http://"; //$NON-NLS-1$

   private static final String HELP_WEB = "HelpWeb"; //$NON-NLS-1$

   private String homePage = null;

   public WebHelpAction(String homePage) {
      super(HELP_WEB);
      this.homePage = homePage;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      WebtoolApp app = WebtoolApp.getWebtoolApp();
      OnlineHelp view = app.getHelp();

      if (view instanceof NSOnlineHelp) {
         ((NSOnlineHelp)view).showURL(HTTP + this.homePage);
      } else {
         AppLogger.showMessage(ONLINE_HELP_UNAVAILABLE, 0);
      }
   }
}
