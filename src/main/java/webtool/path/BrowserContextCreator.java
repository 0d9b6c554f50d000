package webtool.path;

import com.ellelia.file.FileUtil;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Iterator;

import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.browser.BrowserWindow;
import webtool.site.AuxDataVector;

/**
 * Class to setup a browser context from a browser file.
 */
public class BrowserContextCreator {
    private BrowserContext context; // the root browser context

  public BrowserContextCreator(BrowserItem item) throws InterruptedException {
    setupContainers(item);
  }

  public BrowserContext getContext() {
    return this.context;
  }

  private static BrowserContext createContext() {
    BrowserContext context = new BrowserContext();
    context.setMaxWindows(-1);
    return context;
  }

  /**
   * Path steps are applied in order, and each step's layout is set before its items are attached,
   * so the items land in that step's windows.
   */
  private void setupContainers(BrowserItem item) throws InterruptedException {
    BrowserItem[] path = item.getPath();
    for (int pathIdx=0; pathIdx<path.length; pathIdx++) {
      BrowserItem pathStep = path[pathIdx];
      updateLayout(pathStep);
      if (pathStep.isScripted()) {
        // when a page is closed, remove it from the browser context
        String comment = pathStep.getComment();
        // Needs an exact text match on the comment; see deleteWindow for when a window actually
        // closes.
        if (StringUtil.equals(comment, "window.close()")) {
          deleteWindow(pathStep, this.context);
        }
      }
      PathItem[] items = pathStep.getPathItems();
      if (items != null) {
        for (int itemIdx=0; itemIdx<items.length; itemIdx++) {
          PathItem pathItem = items[itemIdx];

          // skip write items
          if (pathItem instanceof WriteItem) {
            continue;
          }

          BrowserContainer cont = getContainer(this.context, pathItem);
          if (cont != null) {
            setupContainer(cont, pathItem);
          }
        }
      }
    }
  }

  private void updateLayout(BrowserItem item) throws InterruptedException {
    // The context is created on the first step.
    if (this.context == null) {
      this.context = createContext();
    }
    BrowserSnapshot snapshot = item.getSnapshot();
    // A snapshot replaces the whole context; the BWITEM and BWHTML data from old containers with
    // the same signature is copied across.
    if (snapshot != null) {
      BrowserContext newContext = createContext();
      snapshot.recreateWindows(newContext);

      // get the data on the existing containers
      Iterator it = newContext.getContainerList().iterator();
      while (it.hasNext()) {
        BrowserContainer cont = (BrowserContainer)it.next();
        String sig = cont.signature();
        BrowserContainer oldCont = this.context.decodeSignature(sig, false);

        // HACK: if no old container exists with the same signature on a
        // new path with only one window,
        // leverage the existing window.
        if (oldCont == null && this.context.size() == 1) {
          oldCont = this.context.getTop();
        }

        if (oldCont != null) {
          PathItem i = (PathItem)oldCont.getData("BWITEM");
          if (i != null) {
            cont.putData("BWITEM", i);
          }
          HTMLData data = ((HTMLData)oldCont.getData("BWHTML"));
          if (data != null) {
            cont.putData("BWHTML", data);
          }
        }
      }

      // use the altered context for the rest of setup
      this.context = newContext;
      // Returning here keeps the fallback window below only for steps without a snapshot.
      return;
    }
    if (this.context.size() == 0) {
      // no container yet, so create one
      this.context.createWindow(null);
    }
  }

  private void setupContainer(BrowserContainer cont, PathItem pathItem)
      throws InterruptedException {
    cont.putData("BWITEM", pathItem);
    byte[] html = pathItem.getCachedBytes();
    // With no cached bytes, or when parsing fails (the error is logged), only BWITEM changes and
    // any earlier BWHTML stays.
    if (html != null) {
      try {
        InputStream is = new ByteArrayInputStream(html);
        Reader reader = FileUtil.createReader(is, pathItem.getEncoding());
        HTMLData data = HTMLDataReader.getReader(null).parse(reader, null);
        cont.putData("BWHTML", data);
      } catch (IOException e) {
          AppLogger.logException(e);
      }
    }
  }

  /**
   * Order: the window signature, or else the top; then the target, searched inside that container
   * and then from the top; finally the top. Returns null if the context has no top.
   */
  private BrowserContainer getContainer(BrowserContext context, PathItem item) {
    BrowserContainer cont = null;
    String window = item.getWindow();
    if (window != null) {
      cont = context.decodeSignature(window, false);
    } else {
      // no web context defined, try to use the top window
      cont = context.getTop();
    }

    // if target specified and it exists, use that instead...
    String target = item.getTarget();
    if (target != null) {
      BrowserContainer targetContainer = null;
      if (cont != null) {
        // first try to look for the specified target in the container
        // that held the original page.
        targetContainer = cont.useTarget(target, false);
      }
      if (targetContainer == null) {
        // if no target found yet, search from the top down
        targetContainer = context.getTop(target);
      }
      // if the target exists, use the target container
      // (if not, just use the window container)
      if (targetContainer != null) {
        cont = targetContainer;
      }
    }
    if (cont == null) {
      // still no container yet, so just use the top window
      cont = context.getTop();
    }

    return cont;
  }

  private void deleteWindow(BrowserItem item, BrowserContext context) {
    AuxDataVector scripts = (AuxDataVector)item.getData("PATHSCRIPT");
    // A window closes only when there is exactly one script and it resolves to a BrowserWindow;
    // other containers are left open.
    if (scripts != null && scripts.size() == 1) {
      AuxScript script = (AuxScript)scripts.elementAt(0);
      BrowserContainer c = script.getWindow(context, false);
      if (c instanceof BrowserWindow) {
        context.close((BrowserWindow)c);
      }
    }
  }

}
