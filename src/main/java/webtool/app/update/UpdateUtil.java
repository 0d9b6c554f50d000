/*
 * Checks a remote update site for a newer product release or service pack, downloads or removes
 * service pack files, and reports the outcome as an UpdateStatus whose integer code the callers
 * switch on. The seven-argument checkForUpdates does the real work: it opens the descriptor URL,
 * parses it with ServicePackParser, then compares product versions first and service pack versions
 * second. The wrappers add proxy handling, local version lookup, threading and UI.
 * applyUpdatesProxy and resetProxy switch a proxy configuration around network work and must
 * always be paired, which every caller here does in a finally block.
 */
package webtool.app.update;

import com.ellelia.app.App;
import com.ellelia.gui.Closeable;
import com.ellelia.gui.MultiCloseOrSaveable;
import com.ellelia.gui.ProgressDialog;
import com.ellelia.gui.ProgressDialogAnimator;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.proxy.AppProxySpecificsProvider;
import com.ellelia.proxy.ProxyUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.ThreadUtil;
import com.ellelia.xml.XMLUtil;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import webtool.app.ServicePack;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.gui.WebtoolConsole;

public class UpdateUtil {
  
  /* milliseconds */
  public static int NOTIFY_UPDATES_TIP_DURATION = 1500;

  public static final String NL_BACKUP_DIR = "update_backup";
  
  /**
   * Mutable defaults shared by the no-argument check, the CLI updater and the progress-dialog
   * check; changing them affects every later call.
   */
  public static int defaultConnectTimeout = 10 * 1000; /* milliseconds */
  public static int defaultReadTimeout = 10 * 1000; /* milliseconds */

  /**
   * Uses the default timeouts and gives the runner thread their sum plus a second, 10000 + 10000 +
   * 1000 = 21000 ms with the defaults, so the socket timeouts can expire before the thread limit
   * does.
   */
  public static UpdateStatus checkForUpdates() {
    
    CheckForUpdatesRunner runner = new CheckForUpdatesRunner(
        defaultConnectTimeout, defaultReadTimeout);
    return runner.checkForUpdatesWithThreadTimeout((defaultConnectTimeout + defaultReadTimeout + 1000));
  }
  
  public static UpdateStatus checkForUpdates(int connectTimeout, int readTimeout) {
    
    // Without update preferences there is no site URL or proxy profile, so this returns -2 before
    // any proxy is switched.
    if (WebtoolApp.getWebtoolAppPreferences() == null ||
        WebtoolApp.getWebtoolAppPreferences().getUpdatesPreferences() == null)
      {
      AppLogger.firewall("No proxy preferences!");
      return new UpdateStatus(-2, "Internal Error", null);

    } else {

      UpdatePreferences prefs
        = WebtoolApp.getWebtoolAppPreferences().getUpdatesPreferences();
      String spUrlStr = prefs.getSiteUrl();
     
      try {
        // The proxy is applied before anything else in the try, and the finally resets it even
        // when a version lookup or the check throws.
        applyUpdatesProxy();
        Version localProductVersion = getLocalProductVersion();
        Version localSPVersion = getLocalSPVersion();
        
        UpdateStatus status = checkForUpdates(spUrlStr, App.getAppName(),
          localProductVersion, localSPVersion, prefs,
            connectTimeout, readTimeout);
        return status;
      } catch (SPDescriptorException e) {
        String msg = WebtoolConstants.get("currently.installed.sp.bad");
        return new UpdateStatus(-2, msg, e);
      } finally {
        resetProxy();
      }
    }
  }
  
  
  /**
   * Fetches and parses the descriptor, then decides the code. 1 means a newer product, with the
   * parser. 10 means the local product is newer. 2 means a newer service pack for the same
   * product, with the parser and URL and no message. 11 means the local service pack is newer. 0
   * means up to date. -1 and -2 report failures. No proxy is applied here; the current
   * configuration is used.
   */
  public static UpdateStatus checkForUpdates(String spUrlStr,
                                             String localAppName,
                                             Version localProductVersion,
                                             Version localSPVersion,
                                             UpdatePreferences prefs,
                                             int connectTimeout, 
                                             int readTimeout) {
    InputStream is = null;
    try {
      URL spurl = new URL(spUrlStr);

      is = openStream(spurl, prefs, connectTimeout, readTimeout);
                  
      Document doc = XMLUtil.buildDocument(is);
      
      ServicePackParser parser = new ServicePackParser(doc);
      
      // The comparison ignores case. A mismatch is thrown so that the SPDescriptorException catch
      // below turns it into code -1.
      if (!StringUtil.equalsIgnoreCase(localAppName, parser.getProductName())){
        Object[] msg = {parser.getProductName()};
        throw new SPDescriptorException(
          WebtoolConstants.get("incompatible.product.compound", msg));
      }
      
      Version spProductVersion = new Version(parser.getProductVersion());
      
      // The product version takes precedence. For example, local 4.5 against a site 5.0 returns 1
      // at once, and the service pack versions are never compared.
      if (localProductVersion.compareTo(spProductVersion) < 0) {
        Object[] args = new Object[]{localAppName, 
          localProductVersion, spProductVersion};
        String msg = WebtoolConstants.get("new.version.available.compound", args);
        UpdateStatus status = new UpdateStatus(1,
              msg, null);
        status.setParser(parser);
        return status;
      
      } else if (localProductVersion.compareTo(spProductVersion) > 0) {
        
        Object[] args = new Object[]{localAppName, 
            spProductVersion, localProductVersion};
        String msg = WebtoolConstants.get("new.version.product.local.compound", args);
        return new UpdateStatus(10,
            msg, null);
      }
      
      Version version = parser.getSpVersion();

      if (version.compareTo(localSPVersion) > 0) {
        
        UpdateStatus status = new UpdateStatus(2,
              null, null);
        status.setParser(parser);
        status.setUpdateUrl(spUrlStr);
        return status;
      }
      if (version.compareTo(localSPVersion) < 0) {
        
        Object[] args = new Object[]{version, localSPVersion};
        String msg = WebtoolConstants.get("new.version.sp.local.compound", args);
        return new UpdateStatus(11,
            msg, null);
      }
      
      String msg = WebtoolConstants.get("no.updates.available");
      return new UpdateStatus(0, msg, null);
      
    } catch (IOException e) {
      Object[] args = new Object[] {e.getClass().getName(),
                                    e.getMessage(), spUrlStr};
      String msg = WebtoolConstants.get("error.compound3", args);
      return new UpdateStatus(-2,
                              msg, e);
    } catch (ParserConfigurationException e) {
      Object[] args = new Object[] {e.getMessage()};
      String msg = WebtoolConstants.get("failed.to.initialize.xml.compound", args);
      return new UpdateStatus(-2,
                              msg, e);
    } catch (SAXException e) {
      Object[] args = new Object[] {e.getMessage()};
      String msg = WebtoolConstants.get("received.bad.sp.compound", args);
      return new UpdateStatus(-2,
                              msg, e);
    } catch (SPDescriptorException e) {
      
      Object[] args = new Object[] {e.getMessage()};
      String msg = WebtoolConstants.get("received.unrecognizable.sp.compound", args);
      return new UpdateStatus(-1,
          msg, e);
    } finally {
      // The stream is null if opening failed. A failure to close is only logged, so it never
      // replaces the status being returned.
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          AppLogger.logException(e);
        }
      }
    }
  }
  
  public static Version getLocalSPVersion() throws SPDescriptorException {
    
    String localVerStr = ServicePack.getVersion();
    // A missing or empty local service pack version counts as 0.0, so any published service pack
    // above 0.0 is reported as newer.
    if (localVerStr == null || localVerStr.length() == 0) {
      localVerStr = "0.0";
    }
    
    return new Version(localVerStr);
  }
  
  public static Version getLocalProductVersion() 
    throws SPDescriptorException 
  {
    return WebtoolApp.getWebtoolApp().getVersionObject();
  }
  
  
  public static void runCliUpdater() {
    
    WebtoolPreferences prefs = WebtoolApp.getWebtoolAppPreferences();
    // Preferences are initialized only when present. If they are absent, checkForUpdates later
    // reports the missing preferences itself.
    if (prefs != null) {
      prefs.getUpdatesPreferences().initialize();
    }
    
    UpdateStatus status = checkForUpdates();

    // Only code 2 triggers a download. Every other code, including a newer product, just prints
    // the status message.
    switch (status.getCode()) {
    case 2:
      try {
        doUpdate(status.getParser(), status.getSpUrl(), 
            defaultConnectTimeout, defaultReadTimeout);
        AppLogger.showMessage(WebtoolConstants.get("service.pack.was.downloaded",
            App.getAppName()));
      } catch (SPDescriptorException e) {
        AppLogger.showMessage(
            WebtoolConstants.get("error.occurred.during.update", e.getMessage(), ""));
        AppLogger.logException(e);
      } catch (IOException e) {
        AppLogger.showMessage(
            WebtoolConstants.get("error.occurred.during.update", e.getMessage(), 
                e.getClass().getName()));
        AppLogger.logException(e);
      }
      break;
    default:
      AppLogger.showMessage(status.getUserMessage());
    }
    
  }
  
  
  public static void runUpdateWizard() {
 
    final Runnable r = new Runnable() {
      public void run() {
        UpdateStatus status = checkForUpdatesWithProgressIndicator();
        runUpdateWizard(status);
      }
    };
      
    // The check does network I/O and waits on a dialog, so on the event dispatch thread it moves
    // to a new thread. Elsewhere it runs on the caller's thread.
    if (SwingUtilities.isEventDispatchThread()) {
      new Thread(r).start();
    } else {
      r.run();
    }
  }
  
  
  public static UpdateStatus checkForUpdatesWithProgressIndicator() {
   
    UpdateStatus ret = null;
    
    ProgressDialog dialog = new ProgressDialog(WebtoolConstants.get("checking.for.updates"),
        App.getAppConsole());
    
    final ProgressDialogAnimator animator1 = new ProgressDialogAnimator(dialog,
                                                                        1.0, 100L);
    final CheckForUpdatesRunner runner = new CheckForUpdatesRunner(
                    defaultConnectTimeout, defaultReadTimeout);
    
    Runnable progressDialogAction
      = new Runnable() {
          public void run() {
            animator1.start();
            // The runner stores its status on itself, and that status is read back after doAction
            // returns.
            runner.checkForUpdatesWithThreadTimeout(0l);
            animator1.setFinished(true);
          }
        };
    
    dialog.doAction(progressDialogAction);
    
    ret = runner.getUpdatesStatus();
    // A null status means the runner never produced a result, and it is reported as an aborted
    // update with -2.
    if (ret == null) {
      ret = new UpdateStatus(-2,
                             WebtoolConstants.get("the.updater.has.aborted"),
                             null);
    }            
   
    return ret;
  }
  
  public static void runUpdateWizard(final UpdateStatus status) {
    
    // Code 2 opens the service pack dialog and code 1 opens the new-product dialog. Code -3 shows
    // nothing. Every other code, such as 0, 10, 11, -1 or -2, gets a message dialog.
    switch (status.getCode()) {
    case 2: {
      ServicePackUpdateDialog.showDialog(App.getAppConsole(),
          status.getParser(), status.getSpUrl());
      break;
    }
    case 1: {
      NewProductUpdateDialog.showDialog(App.getAppConsole(),
              status.getParser());
      break;
    }
    case -3: {
      break;
    }
    default: {
      status.showMessageDialog(true);
    }
    }
  }
  
  public static void doUpdate(ServicePackParser spp, String downloadUrl,
                       int connectTimeout, int readTimeout)
                       throws SPDescriptorException, IOException {
    // Open projects and the selected closeable tab are closed before any file is fetched.
    closeProjects();
    Vector fileSet = spp.getFileSet();
    // An empty file set throws before the proxy is touched, so no reset is needed on that path.
    if (fileSet.size() == 0) {
      String msg = WebtoolConstants.get("no.update.actions");
      throw new SPDescriptorException(msg);
    }
    Iterator iter = fileSet.iterator();
    try {
      applyUpdatesProxy();
      // Patches download in descriptor order. A failing download ends the loop, and the patches
      // fetched before it stay in place.
      while (iter.hasNext()) {
        PatchFile patch = (PatchFile)iter.next();
        patch.download(downloadUrl, connectTimeout, readTimeout);
      }
    } finally {
      resetProxy();
    }
  }

 
  public static void deleteSP() throws SPDescriptorException {
   
    String spName = ServicePack.getServicePackFileName();
    InputStream is
      = ClassLoader.getSystemResourceAsStream(spName);
    if (is == null) {
      String msg = WebtoolConstants.get("no.service.pack.found");
      throw new SPDescriptorException(msg);
    }
    
    try {
      Document doc = XMLUtil.buildDocument(is);
      ServicePackParser spp = new ServicePackParser(doc);
      Vector fileSet = spp.getFileSet();
      // This SPDescriptorException is not caught by the wrapping catches below and propagates as
      // is. The finally still closes the stream.
      if (fileSet.size() == 0) {
        String msg = WebtoolConstants.get("no.files.to.uninstall");
        throw new SPDescriptorException(msg);
      }
      Iterator iter = fileSet.iterator();
      while (iter.hasNext()) {
        PatchFile patch = (PatchFile)iter.next();
        patch.delete();
      }
    } catch (IOException e) {
      throw new SPDescriptorException(e);
    } catch (ParserConfigurationException e) {
      throw new SPDescriptorException(e);
    } catch (SAXException e) {
      throw new SPDescriptorException(e);
    } finally {
      try {
        is.close();
      } catch (IOException e) {
        AppLogger.logException(e);
      }
    }
  }
  
  private static void closeProjects() {
    if (WebtoolApp.getWebtoolApp() != null) {
      WebtoolApp.getWebtoolApp().closeProject( false );
      if (WebtoolApp.getWebtoolApp().getWebtoolConsole() != null) {
        Component c = WebtoolApp.getWebtoolApp().getWebtoolConsole().getSelectedTab();
        // A plain JScrollPane wrapper is unwrapped to its viewport view, so a closeable component
        // inside the selected tab is found. Only the selected tab is considered.
        if (!(c instanceof Closeable) &&
            !(c instanceof MultiCloseOrSaveable) &&
            c instanceof JScrollPane) {
          c = ((JScrollPane)c).getViewport().getView();
        }
        if (c instanceof Closeable) {
          ((Closeable) c).close();
        }
      }
    }
  }
  
  
  
  public static InputStream openStream(URL remoteURL, UpdatePreferences prefs, 
          int connectTimeout, int readTimeout)
    throws IOException
  {
    // The follow-redirects flag is JVM-wide static state, so it is forced on only while the stream
    // opens and then restored in finally.
    boolean oldFollowRedirects = HttpURLConnection.getFollowRedirects(); 
    HttpURLConnection.setFollowRedirects(true);
    try {
      
      // The global profile uses the shared URLUtil helper. Any other profile opens the connection
      // directly with the given timeouts and whatever proxy configuration is current.
      if (prefs.getProxyProfile() == UpdatePreferences.PROXY_PROFILE_GLOBAL) {
        return URLUtil.openStream(remoteURL, connectTimeout, readTimeout);
      }
        
      URLConnection conn = remoteURL.openConnection();
      URLConnectionHandle.attemptSetConnectTimeout(conn, connectTimeout);
      URLConnectionHandle.attemptSetReadTimeout(conn, readTimeout);
      return conn.getInputStream();
    } finally {
      HttpURLConnection.setFollowRedirects(oldFollowRedirects);
    }
  }
  
  
  public static void applyUpdatesProxy() {
    
    if (WebtoolApp.getWebtoolAppPreferences() == null ||
        WebtoolApp.getWebtoolAppPreferences().getUpdatesPreferences() == null)
      {
      AppLogger.firewall("No UpdatePreferences preferences!");
    } else {
      UpdatePreferences prefs 
        = WebtoolApp.getWebtoolAppPreferences().getUpdatesPreferences();
      // Only the separate profile installs its own proxy settings. Any other profile leaves the
      // current configuration alone.
      if (prefs.getProxyProfile() == UpdatePreferences.PROXY_PROFILE_SEPARATE) {
        ProxyUtil.applyProxyConfiguration(prefs.getProxyPrefs().getProxySpecifics());
      }
    }
  }
  
  
  public static void resetProxy() {
    // Restores the application-wide proxy settings. Callers invoke it unconditionally, even when
    // applyUpdatesProxy changed nothing.
    ProxyUtil.applyProxyConfiguration(AppProxySpecificsProvider.getProxySpecifics());
  }
  
  
  public static boolean isUpdateAvailable(final int status)  {
    // Only a newer product (1) or a newer service pack (2) counts. Codes 10 and 11, where the
    // local copy is newer, return false.
    if (status == 1 ||
        status == 2) {
      return true;
    }
    return false;
    
  }
  
  public static void notifyOnUpdates(final WebtoolConsole console) {

    Thread updateThread = new Thread() {

      public void run() {
        if (console != null) {        
          int updateStatus;
          try {
            final UpdateStatus status = UpdateUtil.checkForUpdates();
            updateStatus = status.getCode();
          }
          catch (Exception e) {
            // Any exception during the check becomes -2, so the console is told that no update is
            // available instead of the thread dying.
            updateStatus = -2;
          }

          final boolean updateAvailable = isUpdateAvailable(updateStatus);
          ThreadUtil.sleep(NOTIFY_UPDATES_TIP_DURATION);
          // The console is a Swing component, so its flag is set on the event dispatch thread
          // through invokeLater.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              console.setUpdatesAvailable(updateAvailable);
            }
          });
        }
      }
    };
    updateThread.start();
  }
}
