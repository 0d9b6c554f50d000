/*
 * Scans a page's HTML for links, forms, frames and base targets and reports each to the owning
 * PathWalker, which builds paths from them. The constructor installs reader callbacks: most links
 * go straight to manipulateLink, user links wait until their link ends, forms go to useForm, and
 * frames and base targets go directly to the walker. _scan chooses between plain scanning and a
 * JavaScript-aware pass when the walker has an interpreter. manipulateLink resolves each URL
 * against the inherited page and base fields, which processLink sets for the duration of one call
 * and then clears.
 */
package webtool.path;

import com.ellelia.html.HTMLData;
import com.ellelia.html.TagHandler;
import com.ellelia.util.AppLogger;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnreachableCodeException;

import java.net.MalformedURLException;

import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.ecmascript.interpret.ECMAInterpreter;
import webtool.html.HTMLLinkReader;
import webtool.html.LinkAction;
import webtool.html.LinkIdentifier;
import webtool.html.TagAction;
import webtool.link.DefaultLinkEngine;
import webtool.link.FormLink;
import webtool.link.FrameLink;
import webtool.link.LinkType;
import webtool.link.RedirectLink;
import webtool.project.WebProject;
import webtool.site.LinkFinder;
import webtool.site.SiteLookupResult;
import webtool.site.StaticItem;
import webtool.site.WebItemReference;

class PathFinder extends DefaultLinkEngine {

  private static final String NO_BASE_ITEM_PREFIX = "No base for item: ";

  WebProject project;
  PathWalker walker;

  /**
   * One lookup object is reused for every link; each createIfNecessary call replaces the result
   * that getItem and getReason then read.
   */
  protected SiteLookupResult slr;

  /**
   * When true, manipulateLink reports found items through logPath2 instead of logPath.
   */
  boolean stealLinks = false;

  PathFinder(PathWalker walker, WebProject project) {
    super();
    this.walker = walker;
    this.project = project;
    slr = new SiteLookupResult(project);

    // User links are held back until the end of the link so that its identifier is known.
    htmlReader.setLinkAction(new LinkAction(this) {

      // A non-null href marks a user link waiting for endLink; it is reset to null once processed,
      // so each link is reported at most once.
      String href;
      int actionIndex;
      LinkType type;

      @Override
      protected void action(String ref, LinkType type) throws InterruptedException {
        if (PathWalker.isUserLink(type)) {
          href = ref;
          actionIndex = index;
          this.type = type;
        } else {
          super.action(ref, type);
        }
      }

      @Override
      protected void beginLink() {
        processingLink = true;
        super.beginLink();
      }

      @Override
      protected void endLink() throws InterruptedException {
        processingLink = false;
        if (href != null) {
          // Puts back the index saved when the href was seen, so the deferred link is reported at
          // that position rather than where the link ends.
          PathFinder.this.offset = actionIndex;
          PathFinder.this.processLink(href, type, getIdentifier());
          href = null;
          type = null;
        }
        super.endLink();
      }
    });
    htmlReader.setFormAction(new TagAction() {
       
      // check records the form tag text before delegating, so a later action call can pass that
      // tag with the target to useForm.
      String tag;
      
      protected void check(StringBuffer value, int index, String defaultTarget, 
          LinkType type) throws InterruptedException {
        tag = value.toString();
        super.check(value, index, defaultTarget, type);
      }
      
      @Override
      protected void check(String value, int index, String defaultTarget, 
          LinkType type) throws InterruptedException {
        tag = value;
        super.check(value, index, defaultTarget, type);
      }

      protected void action(String ref, LinkType type) {
        PathFinder.this.useForm(tag, ref);
      }
    });
    htmlReader.setFramesAction(new TagHandler() {
      public void handleTag(String tag) throws InterruptedException {
        PathFinder.this.walker.useFrame(tag);
      }
    });
    htmlReader.setBaseTargetsAction(new TagAction() {
      protected void action(String target, LinkType type) throws InterruptedException {
        PathFinder.this.walker.setDefaultTarget(target);
      }
    });
    htmlReader.logTargets(true);
    add(new PathXMLTransformer(walker));
  }

  @Override
  protected HTMLLinkReader createReader(int tags, MessageStrategy msg) {
    return new ContextLoaderLinkReader(tags, msg);
  }

  @Override
  protected void _scan(WebItemReference refer, HTMLData data) throws InterruptedException {
    walker.log(data);
    ECMAInterpreter js = walker.interpreter;
    if (js == null) {
      super._scan(refer, data);
      return;
    }
    // This cast relies on createReader always building a ContextLoaderLinkReader.
    ContextLoaderLinkReader r = (ContextLoaderLinkReader) htmlReader;
    boolean oldLoad = r.getLoadJavaScript();
    int oldSim = r.getSimulateJavaScriptEvents();
    boolean oldForce = r.getForceJavaScript();
    boolean oldStatic = r.getStaticView();
    // The reader's previous settings are saved above and restored in finally, so an interrupt or
    // exception cannot leave the shared reader in JavaScript mode or still tied to the walker.
    try {
      r.setModify(walker.getAllowHTMLModification());
      r.snatch = walker;
      r.setLoadJavaScript(true);
      r.setSimulateJavaScriptEvents(1);
      // JavaScript is forced when the inherited forceJS flag is set or the walker's context is not
      // simple; otherwise the saved setting stays.
      if (forceJS || !walker.context.isSimple()) {
        r.setForceJavaScript(true);
      }
      r.setStaticView(false);
      walker.handler = r;
      BrowserContext context = walker.context;
      BrowserContainer win = walker.currentWindow;
      r.processHTML(data, refer, js, context, win);
    } finally {
      r.setModify(false);
      r.snatch = null;
      r.setLoadJavaScript(oldLoad);
      r.setSimulateJavaScriptEvents(oldSim);
      r.setForceJavaScript(oldForce);
      r.setStaticView(oldStatic);
      walker.handler = null;
    }
  }

  /**
   * Forms are handled by the form tag action instead; this is never called.
   */
  @Override
  public void processForm(String form) throws InterruptedException {
    throw new UnreachableCodeException();
  }

  /**
   * Processes a link relative to the current page.
   */
  @Override
  public void processLink(String link, LinkType type) throws InterruptedException {
    manipulateLink(link, type);
  }

  /**
   * Processes a link relative to the current page, with the identifier of the link.
   */
  public void processLink(String link, LinkType type, LinkIdentifier id)
      throws InterruptedException {
    manipulateLink(link, type, id);
  }

  public void processLink(BrowserItem root, PathItem pathItem, String link, LinkType type,
      LinkIdentifier id) throws InterruptedException {
    page = pathItem;
    base = pathItem.getItem();
    // A missing item gets one restore attempt; if it is still null, the problem is reported
    // through firewall and processing continues with a null base.
    if (base == null) {
      pathItem.restoreItem(true);
      base = pathItem.getItem();
      if (base == null) {
        AppLogger.firewall(NO_BASE_ITEM_PREFIX + pathItem.toString());
      }
    }
    // The cached base string and URL are cleared so they derive from the new base, and cleared
    // again afterwards so later calls do not reuse this page's base.
    baseString = null;
    baseURL = null;
    manipulateLink(root, link, type, id);

    page = null;
    base = null;
    baseString = null;
    baseURL = null;
  }

  /**
   * Stores the provided form attributes in the PathWalker instance for processing in walker.
   * 
   * @param tag The form tag attributes.
   * @param target The form target value.
   */
  protected void useForm(String tag, String target) {
    walker.addFormTag(tag, fixedURL(target));
  }

  protected void manipulateLink(String url, LinkType type) throws InterruptedException {
    manipulateLink(url, type, null);
  }

  protected void manipulateLink(String url, LinkType type, LinkIdentifier identifier)
      throws InterruptedException {
    manipulateLink(null, url, type, identifier);
  }

  protected void manipulateLink(BrowserItem root, String url, LinkType type)
      throws InterruptedException {
    manipulateLink(root, url, type, null); // ...null LinkIdentifier optional param.
  }

  protected void manipulateLink(BrowserItem root, String url, LinkType type,
      LinkIdentifier identifier) throws InterruptedException {
    // Redirect pages pass on their own referrer, falling back to their URL; WriteItem pages and
    // calls with no page give no referrer.
    String referrerURL = null;
    if (page != null && page instanceof WriteItem == false) {
      if (page.isRedirect()) {
        referrerURL = page.getReferrer();
        if (referrerURL == null) {
          referrerURL = page.getURL();
        }
      } else {
        referrerURL = page.getURL();
      }
    }

    url = url.trim();

    if (url.length() == 0) {
      return;
    }

    // Fragment-only links stay within the current page, so they add no path.
    if (url.charAt(0) == '#') {
      return;
    }

    url = LinkFinder.cleanupUrl(url);

    if (StringUtil.startsWithIgnoreCase(url, "javascript:") == true) {
      return;
    }

    String search = null;
    String args = null;

    // With q as the index where arguments begin, "a.cgi?x=1" with q of 5 gives search "a.cgi" and
    // args "?x=1"; a negative q keeps the whole URL as search.
    int q = findURLArguments(url);
    if (q < 0) {
      search = url;
    } else {
      search = url.substring(0, q);
      args = url.substring(q);
    }

    try {
      // Form links are looked up as having arguments even when the URL has none.
      slr.createIfNecessary(page, base, search, args != null || type instanceof FormLink);
      StaticItem item = slr.getItem();
      if (item == null) {
        // we'll need to add an external link here
        if (type instanceof FrameLink || type instanceof RedirectLink || PathWalker.isUserLink(type)
            && slr.getReason() == SiteLookupResult.EXTERNAL) {
          walker.logExternalPath(root, url, type, referrerURL, identifier);
        }
        return;
      }
      // Restricted items are skipped without logging anything.
      if (item.isRestricted()) {
        return;
      }
      if (stealLinks) {
        walker.logPath2(root, url, item, args, type, referrerURL, identifier);
      } else {
        walker.logPath(root, url, item, args, type, referrerURL, identifier);
      }
    } catch (MalformedURLException x) {
      // If the URL is not valid, then we'll just ignore it.
      return;
    }
  }

}
