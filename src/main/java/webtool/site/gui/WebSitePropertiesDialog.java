/*
 * Shows a short WebSitePanel inside an OK/Cancel dialog for a PrepareWizard, which stays disabled
 * while the dialog is open. The constructor builds the panel and displays the dialog. OK runs a
 * non-forced apply, and on success re-enables the wizard, closes the dialog and passes the wizard
 * one location string taken from the site. Cancel cancels the panel's target changes and
 * re-enables the wizard.
 */
package webtool.site.gui;

import com.ellelia.app.App;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.tool.FileUsable;
import com.ellelia.tool.URLUsable;
import com.ellelia.tool.Usable;
import com.ellelia.tool.UsableUtil;
import com.ellelia.util.AppLogger;

import java.net.MalformedURLException;
import java.net.URL;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.PrepareWizard;
import webtool.site.Location;
import webtool.site.WebSite;

public class WebSitePropertiesDialog extends OkCancelDialog {
   private static final String STR_SITE_PROPERTIES = WebtoolConstants.get("site.properties");

   public static final String NL_FTP = "ftp://";

   PrepareWizard parentWizard;
   WebSitePanel wsPanel;
   
   public WebSitePropertiesDialog(PrepareWizard _parent, WebSite site) {
      super(_parent, STR_SITE_PROPERTIES);

      this.parentWizard = _parent;

      this.init(site);
      this.display();
   }

   private void init(WebSite site) {
      // The short version omits the cookies tab, and passing this dialog as parent turns on the
      // source tab's create options.
      this.wsPanel = new WebSitePanel(this, WebtoolApp.getWebtoolApp(), site, true);
      super.initDialog(this.wsPanel);
   }

    /**
     * The parent wizard is disabled while this dialog is shown; onOk enables it again after a
     * successful apply, and onCancel enables it too.
     */
    public void doit() {
        // Opens on the first tab, the source tab, each time it is shown.
        this.wsPanel.setSelectedIndex(0);

        this.parentWizard.setEnabled(false);
        App.centerDialog(this);
        this.setVisible(true);
    }

    public boolean apply() {
        // The non-forced apply lets a validation failure keep the dialog open with the refusing
        // tab selected.
        return this.wsPanel.doApply(false);
    }

   /**
    * Parses the same way as WebSitePanel.updateSourceTabURL, writing straight into the panel's
    * source tab; empty text changes nothing.
    */
   public void setURL(String text) {
      if (text.length() > 0) {
         if (text.startsWith(NL_FTP)) {
            this.wsPanel.sourceTab.setFTP(text.substring(NL_FTP.length()).replace('\\', '/'));
         } else {
            Usable usable = UsableUtil.createUsable(text);
            if (usable instanceof URLUsable) {
               try {
                  this.wsPanel.sourceTab.setURL(new URL(((URLUsable) usable).getURL()));
               } catch (MalformedURLException e) {
               }
            } else if (usable instanceof FileUsable) {
               this.wsPanel.sourceTab.setLocalPath(((FileUsable) usable).getFile());
            } else {
               AppLogger.firewall("");
            }
         }
      }
   }

   public WebSite getSite() {
      return this.wsPanel.site;
   }

   protected void onCancel() {
      this.wsPanel.cancel();
      this.parentWizard.setEnabled(true);
      super.onCancel();
   }

   protected void onOk() {
      // If apply fails, nothing here runs, so the dialog stays open and the wizard stays disabled.
      if (this.apply()) {
         this.parentWizard.setEnabled(true);
         this.dispose();

         WebSite site = this.getSite();
      
         site.updateCaseSensitive();
         Location source = site.getSource();
         if (site.getStartingURL() != null) {
            this.parentWizard.setURL(site.getStartingURL());
         } else if (source.getURL() != null) {
            this.parentWizard.setURL(source.getURL().toString());
         } else if (source.getLocalDirectory() != null) {
            this.parentWizard.setURL(source.getLocalDirectory());
         } else if (source.getFTPHost() != null) {
            this.parentWizard.setURL(new StringBuilder(NL_FTP).append(source.getFTPHost()).append(source.getFTPDirectory()).toString());
         } else {
            this.parentWizard.setURL("");
         }
      }
   }
}
