/*
 * Tracks the base that a page's relative links resolve against while the inherited scanner walks a
 * document. Each scan entry point first sets page and base (the page's own item, else its site's
 * root) and clears baseString and baseURL. It then runs the scan and clears all four fields again,
 * so base state lasts only for one scan. The fields are shared, so overlapping scans on one engine
 * would overwrite each other. During a scan, a BASE tag reaches processBase through the action
 * registered in the constructor, and getBase and fixedURL read the result.
 */
package webtool.link;

import com.ellelia.html.HTMLData;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import webtool.html.TagAction;
import webtool.site.SiteLookupResult;
import webtool.site.SiteUtil;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebSite;
import webtool.tool.DataProvider;

/**
 * The link engine used when displaying pages and creating sessions on a web
 * site.
 */
public abstract class DefaultLinkEngine
    extends LinkEngine {

  /**
   * Raw BASE value with any fragment cut off. When it is non-null, fixedURL resolves links against
   * it, and getBase tries it second.
   */
  protected String baseString;
  /**
   * Absolute base URL. For a provider scan it starts as the provider's URL or file URL, and
   * processBase resolves each new BASE value against it.
   */
  protected URL baseURL;
  /**
   * Site item for the base. It is set by setupBase, replaced by the site lookup in processBase, or
   * set directly by setBase; findURLArguments reads it.
   */
  protected StaticItem base;
  protected WebItem page;
  /**
   * Only stored and returned here.
   */
  protected boolean forceJS = false;

  protected DefaultLinkEngine() {
    // Stores the BASE tag's index in offset before handling it, so getOffset reports where the
    // base came from.
    htmlReader.setBaseAction(new TagAction() {
      protected void action(String value, LinkType type)
          throws InterruptedException {
        offset = index;
        processBase(value);
      }
    });
  }

  public void scan(WebItem page, HTMLData document)
      throws InterruptedException {
    this.page = page;
    // The base is chosen before the BASE fields are cleared, so a BASE tag in the document can
    // still replace it.
    setupBase(page);

    baseString = null;
    baseURL = null;
    _scan(this.page, document);

    this.page = null;
    this.base = null;

    baseString = null;
    baseURL = null;
  }

  public void scan(WebItem page, BatchContext bc)
      throws IOException, InterruptedException {
    this.page = page;
    setupBase(page);

    baseString = null;
    baseURL = null;
    super.scan(page, bc);

    this.page = null;
    this.base = null;

    baseString = null;
    baseURL = null;
  }

  public void scan(WebItem page, InputStream in, String encoding)
      throws IOException, InterruptedException {
    this.page = page;
    setupBase(page);

    baseString = null;
    baseURL = null;
    super.scan(page, in, encoding);

    this.page = null;
    this.base = null;

    baseString = null;
    baseURL = null;
  }

  public void scan(DataProvider provider)
      throws IOException, InterruptedException {
    // With no page there is no site lookup, so processBase can only resolve URLs. The provider's
    // URL, or failing that its file's URL, gives that resolution a starting point.
    page = null;
    base = null;
    baseURL = (URL)provider.getSpecific(URL.class);
    if (baseURL == null) {
      File file = (File)provider.getSpecific(File.class);
      if (file != null) {
        baseURL = file.toURL();
      }
    }

    super.scan(provider);

    page = null;
    base = null;

    baseString = null;
    baseURL = null;
  }

  // Hook for subclasses to report malformed bases.

  protected void malformedBase(String value, MalformedURLException mue) {
  }

  /**
   * Without a page there is nothing to look up against, and processBase then leaves base null.
   */
  protected SiteLookupResult getSLR() {
    if (page == null) {
      return null;
    }
    return new SiteLookupResult(page);
  }

  public void processBase(String value)
      throws InterruptedException {
    if (value != null) {
      // A fragment is cut off: "dir/#top" becomes "dir/" and is used, while "#top" leaves nothing,
      // so the call returns without touching any base field. A null value skips this step.
      int c = value.indexOf('#');
      if (c >= 0) {
        value = value.substring(0, c);
        if (value.trim().length() == 0) {
          value = null;
        }
      }

      if (value == null) {
        return;
      }
    }

    baseString = value;
    try {
      SiteLookupResult slr = getSLR();
      if (slr == null) {
        base = null;
      } else {
        base = slr.getBase(page, value);
      }
    } catch (MalformedURLException mue) {
      base = null;
      malformedBase(value, mue);
    }
    if (base == null) {
      try {
        if (baseURL != null) {
          baseURL = new URL(baseURL, baseString);
        } else {
          baseURL = new URL(baseString);
        }
      } catch (MalformedURLException mue) {
        AppLogger.logException(mue);
      }
    }
  }

  /**
   * Tries the resolved baseURL first, then baseString as an absolute URL, then the base item's
   * URL. Malformed candidates are logged, and the result is null when nothing works.
   */
  public URL getBase() {
    if (baseURL != null) {
      return baseURL;
    }
    if (baseString != null) {
      try {
        return new URL(baseString);
      } catch (MalformedURLException e) {
        AppLogger.logException(e);
      }
    }
    if (base != null) {
      String u = base.getURL();
      if (u != null) {
        try {
          return new URL(u);
        } catch (MalformedURLException e) {
          AppLogger.logException(e);
          return null;
        }
      }
    }
    return null;
  }

  protected String fixedURL(String value) {
    if (baseString == null) {
      return value;
    }
    switch (SiteLookupResult.getRefType(value)) {
      case 1:
        try {
          return new URL(new URL(baseString), value).toString();
        } catch (MalformedURLException mue) {
          // fall back to the unresolved value
          AppLogger.logException(mue);
        }
      default:
        break;
    }
    return value;
  }

  /**
   * Replace any current base.
   */
  public void setBase(StaticItem base) {
    // Holds until the next scan or BASE tag replaces it.
    this.base = base;
  }

  public int findURLArguments(String url) {
    // Passes the current base item, which may be null.
    return SiteUtil.findURLArguments(base, url);
  }

  public void setForceJavaScript(boolean forceJS) {
    this.forceJS = forceJS;
  }

  public boolean getForceJavaScript() {
    return forceJS;
  }

  public void setPage(WebItem item) {
    this.page = item;
  }

  /**
   * Uses the page's own item, falling back to its site's root when the item is null. A null page
   * clears the base.
   */
  private void setupBase(WebItem page) {
    if (page == null) {
      base = null;
    } else {
      base = page.getItem();
      if (base == null) {
        WebSite site = page.getSite();
        if (site != null) {
          base = site.getRoot();
        }
      }
    }
  }
}
