package webtool.path;

import com.ellelia.app.App;
import com.ellelia.app.Lock;
import com.ellelia.util.AppLogger;

import java.net.MalformedURLException;
import java.util.Iterator;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.WebtoolConsole;
import webtool.path.browser.BrowserRequester;
import webtool.project.WebProject;
import webtool.site.DynamicItem;
import webtool.site.ScriptItem;
import webtool.site.SiteLookupResult;
import webtool.site.SiteUtil;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebOther;
import webtool.site.WebSite;

/**
 * A class for creating paths from an arbitrary URL.
 */
public class PathCreator {

  private static final String DOT_SLASH = "./";

  private static final String CREATE_PATHS_TITLE = WebtoolConstants.get("create.paths4");

  /**
   * The project to create the paths in.
   */
  final WebProject project;

  /**
   * The site to create the paths in.
   */
  final WebSite site;

  /**
   * The href of the paths to create.
   */
  final String href;

  /**
   * The arguments of the paths to create.
   */
  final String arg;

  /**
   * The wizard that uses this class. If present, wizard.done must be set to true when a path
   * creation operation is complete.
   */
  PathCreationWizard wizard;

  /**
   * Constructor.
   * 
   * @param project The project to create the paths in.
   * @param site The site to create the paths in.
   * @param href The href of the paths to create.
   */
  public PathCreator(WebProject project, WebSite site, String href) {
    this(project, site, href, null);
  }

  /**
   * Constructor.
   * 
   * @param project The project to create the paths in.
   * @param site The site to create the paths in.
   * @param href The href of the paths to create.
   * @param theWizard The wizard.
   */
  public PathCreator(WebProject project, WebSite site, String href, PathCreationWizard theWizard) {
    this.project = project;
    this.site = site;
    wizard = theWizard;

    // Split the href at the URL arguments; -1 means none, leaving arg null. If the index is 5 for
    // "a.jsp?x=1", href becomes "a.jsp" and arg "?x=1", so arg keeps the separator.
    int idx = SiteUtil.findURLArguments(site.getRoot(), href);
    this.href = (idx == -1) ? href : href.substring(0, idx);
    arg = (idx == -1) ? null : href.substring(idx);
  }

  /**
   * Adds the target href to the paths under consideration and returns a browser item for the
   * specified href.
   * 
   * @return A browser item for the specified href.
   */
  BrowserItem getBrowserItem() {
    // Without the app console, an existing root for the same site whose key item reads "./" + href
    // + arg is reused, and no second root is created.
    if (!App.showAppConsole()) {
      // Simplified search for HTTP CLI.
      PathData pd = project.getPathData(false);
      if (pd != null) {
        Iterator roots = pd.getRoots();
        while (roots.hasNext()) {
          BrowserItem root = (BrowserItem) roots.next();
          // Sites are compared by identity, not by equals.
          if (root.getRoot() == site) {
            PathItem key = root.getKeyItem();
            String name = this.href + ((arg == null) ? "" : arg);
            if (key != null && key.displayString().equals(DOT_SLASH + name)) {
              return root;
            }
          }
        }
      }
    }
    StaticItem item = null;
    WebItem webItem = null;
    BrowserItem retval = null;
    SiteLookupResult slr = new SiteLookupResult(project);
    // A malformed URL leaves item null, so the code below reports the failure and returns null; an
    // interrupt restores the thread's interrupt status and returns null without a report.
    try {
      slr.createIfNecessary(site.getRoot(), site.getRoot(), href, (arg != null));
      item = slr.getItem();
    } catch (MalformedURLException x) {
      AppLogger.logException(x);
    } catch (InterruptedException x) {
      Thread.currentThread().interrupt();
      return null;
    }
    if (item == null) {
      AppLogger.showMessage(WebtoolConstants.get("error.creating.new.compound", href), 0);
      return null;
    }

    // With arguments, the path goes to the script item for that argument string, reusing one
    // already registered on the static item.
    if (arg != null) {
      webItem = item.lookupScript(arg);
      if (webItem == null) {
        webItem = new ScriptItem(item, arg);
        item.addScriptItem((ScriptItem) webItem);
      }
    } else {
      if (item instanceof WebOther) {
        ((WebOther) item).setMIMEType(DynamicItem.UNTESTED);
      }
      webItem = item;
    }
    // Marks the target as an anchor with a persistent value.
    webItem.putData("anchor", WebItem.PERSISTENT_TRUE);
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    WebtoolConsole c = app.getWebtoolConsole();
    // There is no console when running without the GUI.
    if (c != null) {
      c.connectProject(project, false);
    }

    retval = new BrowserItem(project);
    // The path item holds the static item; the arguments are set on it separately, not through the
    // script item.
    PathItem pi = new PathItem(retval, item);
    if (arg != null) {
      pi.setArg(arg);
      if (!href.endsWith("/")) {
        pi.disallowSeparatorBeforeArgs();
      }
    }
    // The new root is flagged as manual and registered with the project's paths before it is
    // returned.
    retval.setAddedManually();

    PathManager paths = project.getPaths();
    paths.add(retval);
    return retval;
  }

  /**
   * Ensures the path tree is visible.
   */
  void showPathTree() {
    WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
    if (console != null) {
      console.showPathTree();
    }
  }

  /**
   * Creates paths using a single page request only.
   */
  public void createPathsSinglePageOnly() {
    showPathTree();
    // A null item means nothing is started and wizard.done is not set.
    final BrowserItem theItem = getBrowserItem();
    if (theItem != null) {
      Thread worker = new Thread() {
        @Override
        public void run() {
          // wizard.done is set only if expansion returns normally, because doWork is called with
          // false.
          PathUtil.expandOne(theItem);
          if (wizard != null) {
            wizard.done = true;
          }
        }
      };
      doWork(worker, false);
    }
  }

  /**
   * Creates paths using the internal browser.
   * 
   * @param recordMode The recording mode.
   */
  public void createPathsExpandUsingBrowser(final int recordMode) {
    showPathTree();
    final BrowserItem theItem = getBrowserItem();
    if (theItem != null) {
      Thread worker = new Thread() {
        @Override
        public void run() {
          try {
            // On interruption the browser is closed; the finally block sets wizard.done in every
            // case.
            BrowserRequester.open(theItem, recordMode);
          } catch (InterruptedException x) {
            try {
              // close browser if something goes wrong.
              BrowserRequester.close(false);
            } catch (InterruptedException xx) {
              // ignore
            }
          } finally {
            if (wizard != null) {
              wizard.done = true;
            }
          }
        }
      };
      doWork(worker, false);
    }
  }

  /**
   * Automatically creates paths using given parameters.
   * 
   * @param inDepth The target depth.
   * @param newLinksOnly <code>true</code> to add only new paths.
   */
  public void createPathsExpandAutomatically(final int inDepth, final boolean newLinksOnly) {
    showPathTree();
    final BrowserItem theItem = getBrowserItem();
    if (theItem == null) {
      return;
    }
    Thread worker = new Thread() {
      @Override
      public void run() {
        PathAction action = new ExpandLinksPathAction(theItem, inDepth, null, newLinksOnly, false);
        PathWalkerCreationOptions options = new PathWalkerCreationOptions();
        options.setLogInvalidPaths(false);
        PathUtil.visitPath(theItem, action, options, CREATE_PATHS_TITLE, false);
        if (wizard != null) {
          wizard.done = true;
        }
      }
    };
    doWork(worker, false);
  }

  /**
   * Starts the worker and properly sets the "done" flag when either the work is done or the user
   * interrupts the worker.
   * 
   * @param worker The worker thread.
   * @param setDoneOnError If true, the "done" flag is set to true even if an exception is thrown.
   */
  void doWork(Thread worker, boolean setDoneOnError) {
    // The worker starts before the interrupt action is registered, so a lock interrupt always
    // targets a running or finished thread.
    worker.start();
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    Lock lock = app.getLock();
    if (lock != null) {
      final Thread finalWorker = worker;
      lock.addInterruptAction(new Runnable() {
        public void run() {
          finalWorker.interrupt();
        }
      });
    }
    // With a console the call returns at once and the worker runs in the background. Without one
    // it blocks until the worker ends. setDoneOnError then sets done after join however the worker
    // ended.
    if (app.getConsole() == null) {
      try {
        worker.join();
      } catch (InterruptedException xx) {
        // ignore
      } finally {
        if (setDoneOnError) {
          if (wizard != null) {
            wizard.done = true;
          }
        }
      }
    }
  }
}
