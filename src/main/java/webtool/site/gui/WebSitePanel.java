/*
 * Builds a tabbed editor for one web site's settings: the source tab is built at once, the
 * publishing and misc tabs lazily, and a lazy cookies tab unless the short version is asked for.
 * doApply pushes values from each built tab in the order source, target, misc, cookies. When not
 * forced, it brings each validating tab to the front and stops at the first one that refuses.
 * apply forces the write, then refreshes the console's project menu and, when the load-test tab is
 * visible, updates that project's node if the project gained or lost its HTTP connection.
 */
package webtool.site.gui;

import com.ellelia.app.App;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.ControlFactory;
import com.ellelia.swing.LazyJTabbedPane;
import com.ellelia.tool.FileUsable;
import com.ellelia.tool.URLUsable;
import com.ellelia.tool.Usable;
import com.ellelia.tool.UsableUtil;
import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.ConfigurationMatcher;
import webtool.gui.NewFileWizard;
import webtool.gui.WebtoolConsole;
import webtool.gui.welcome.DocumentChangeListener;
import webtool.loadtest.LoadTestTab;
import webtool.monkey.gui.ProjectNode;
import webtool.project.WebProject;
import webtool.site.WebSite;

public class WebSitePanel extends LazyJTabbedPane implements Applyable, ConfigurationMatcher {
   private static final String STR_SOURCE = WebtoolConstants.get("source");
   private static final String STR_PUBLISHING = WebtoolConstants.get("publishing");
   private static final String STR_MISC = WebtoolConstants.get("misc");
   private static final String STR_COOKIES = WebtoolConstants.get("cookies2");
   
   /**
    * The prefix is stripped before the rest of the location is handed to the source tab's FTP
    * setter.
    */
   private static final String NL_FTP   = "ftp://";
      
   protected WebtoolApp webtool;
   protected WebSite site;
   
   /**
    * sourceTab is always built in the constructor; the other three stay null until their lazy tab
    * is created, and doApply and cancel skip them while null.
    */
   protected LocationPanel sourceTab;
   protected TargetPanel   targetTab;
   protected MiscPanel     miscTab;
   protected CookiePanel   cookieTab;

   protected Window myParent;
   
   public WebSitePanel(Window parent, WebtoolApp _webtool, WebSite _site, boolean shortVersion) {
      super(SwingConstants.TOP);
      this.checkLockable(true);

      this.myParent =  parent;
      this.webtool = _webtool;
      this.site = _site;
      
      // Create options appear for a NewFileWizard or WebSitePropertiesDialog parent; scan options
      // appear for a NewFileWizard or any JDialog parent.
      boolean showCreateOptions = false;
      if (parent instanceof NewFileWizard || (parent instanceof WebSitePropertiesDialog)) {
         showCreateOptions = true;
      }
      boolean showScanOptions = false;
      if ((parent instanceof NewFileWizard) || (parent instanceof JDialog)) {
         showScanOptions = true;
      }

      this.sourceTab = new LocationPanel(this, parent, site.getSource(), showCreateOptions, false, showScanOptions);
      // When the pane itself gains focus while the source tab is showing, focus is passed on to
      // whichever field the source tab picks.
      addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {
            Component c = getSelectedComponent();
            if (c == sourceTab) {
               sourceTab.chooseAppropriateFocus();
            }
         }
         public void focusLost(FocusEvent e) {
         }
      });
      App.setHelp(this.sourceTab, "load.htm");
      this.addTab(STR_SOURCE, this.sourceTab);
      
      this.addLazyTab(STR_PUBLISHING, new ControlFactory() {
          public Component createControl() {
             targetTab = new TargetPanel(myParent, site);
             App.setHelp(targetTab, "panelpra.htm");
             return targetTab;
          }
      });

      this.addLazyTab(STR_MISC, new ControlFactory() {
         public Component createControl() {
            miscTab = new MiscPanel(site);
            App.setHelp(miscTab, "panelpra.htm");
            return miscTab;
         }
      });
  
      if (!shortVersion) {
         this.addLazyTab(STR_COOKIES, new ControlFactory() {
            public Component createControl() {
               cookieTab = new CookiePanel(site);
               App.setHelp(cookieTab, "panelpra.htm");
               return cookieTab;
            }
         });
      }
   }
   
   /**
    * Sets the source tab location from the site's starting location.
    */
   public void updateSourceTabURL() {
      String text = getSite().getStartingLocation();
      if (text.length() > 0) {
         if (text.startsWith(NL_FTP)) {
            this.getSourceTab().setFTP(text.substring(NL_FTP.length()).replace('\\', '/'));
         } else {
            Usable usable = UsableUtil.createUsable(text);
            if (usable instanceof URLUsable) {
               try {
                  this.getSourceTab().setURL(new URL(((URLUsable) usable).getURL()));
               } catch (MalformedURLException e) {
               }
            } else if (usable instanceof FileUsable) {
               this.getSourceTab().setLocalPath(((FileUsable) usable).getFile());
            } else {
               AppLogger.firewall("");
            }
         }
      }
   }
   
   public void setSelectedTab(int tab) {
      this.setSelectedIndex(tab);
   }
   
   public int getSelectedTab() {
      return this.getSelectedIndex();
   }
   
   /**
    * Readiness depends only on the source tab having content; the lazy tabs are not consulted.
    */
   public boolean isReady() {
      if (this.sourceTab.isEmpty()) {
         return false;
      }
      return true;
   }
   
   public void apply() {
      WebProject project = this.site.getProject();
      // The HTTP state is read before doApply so a change can be detected afterward: false then
      // true creates virtual defaults on the load-test node, true then false clears its sites.
      boolean httpProject = project.hasHTTPConnection();
      
      if (this.doApply(true)) {
         WebtoolConsole console = this.webtool.getWebtoolConsole();
         if (console != null) {
            console.updateProjectMenu();
            LoadTestTab tab = LoadTestTab.getTab();
            if (tab.isVisible()) {
               ProjectNode node = tab.getProject(project);
               if (!httpProject && project.hasHTTPConnection()) {
                  node.createVirtualDefaults();
               } else if (httpProject && !project.hasHTTPConnection()) {
                  node.clearSites();
               }
            }
         }
      }
   }
   
   /**
    * With force true no tabs are switched, the apply results are ignored and the method always
    * returns true. Without force, each validating tab is selected first so a refusal leaves the
    * user on that tab, and the original selection is restored only after every step succeeds. The
    * misc and cookies tabs are only told to set their values and never block the apply.
    */
   public boolean doApply(boolean force) {
      int index = this.getSelectedIndex();
      
      if (!force) {
         this.setSelectedComponent(this.sourceTab);
      }
      if (!this.sourceTab.apply(force) && !force)
         return false;
      
      if (this.targetTab != null) {
         if (!force) {
            this.setSelectedComponent(this.targetTab);
         }
         if (!this.targetTab.apply(force) && !force)
            return false;
      }
      
      if (this.miscTab != null) {
         this.miscTab.setValues();
      }
      
      if (this.cookieTab != null) {
         this.cookieTab.setValues();
      }
      
      if (!force) 
         this.setSelectedIndex(index);
      
      return true;
   }

   /**
    * Only the publishing tab takes part in cancelling, and only if it was built.
    */
   public void cancel() {
      if (this.targetTab != null) {
         this.targetTab.cancel();
      }
   }

   public LocationPanel getSourceTab() {
      return sourceTab;
   }

   public WebSite getSite() {
      return this.site;
   }

   public void addReadyListeners(DocumentListener listener) {
      this.sourceTab.addReadyListeners(listener);
   }

   public Window getMyParent() {
      return myParent;
   }
   
   /**
    * Enforces a floor of 500 by 400 on each axis separately: for example, 620 by 300 becomes 620
    * by 400.
    */
   public Dimension getPreferredSize() {
      Dimension dim = super.getPreferredSize();
      if (dim.width < 500) {
         dim.width = 500;
      }
      if (dim.height < 400) {
         dim.height = 400;
      }
      return dim;
   }
   
   /**
    * Identity match: true only for this exact WebSite instance.
    */
   public boolean matches(Object o) {
      if (o == this.site) {
         return true;
      } else {
         return false;
      }
   }

   public void addDocumentChangeListener(DocumentChangeListener listener) {
      if (sourceTab != null) {
         sourceTab.addDocumentChangeListener(listener);
      }
   }
}
