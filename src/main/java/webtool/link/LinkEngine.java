/*
 * Drives link extraction for one document and passes each link found to the abstract processLink.
 * HTML goes through htmlReader, whose callbacks record the tag's position in offset and then call
 * the matching process method. Other content goes to every registered LinkReader whose appliesTo
 * matches, with this engine as the consumer. Position queries are meaningful only while a callback
 * runs, and currentLinkReader tells getLine which reader's line count to use.
 */
package webtool.link;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.net.URLUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.MessageStrategy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.Vector;

import webtool.css.CSSLinkFinder;
import webtool.html.HTMLLinkReader;
import webtool.html.LinkAction;
import webtool.html.TagAction;
import webtool.mime.MIMEType;
import webtool.shockwave.ShockwaveLinkFinder;
import webtool.site.HttpCache;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.tool.DataProvider;
import webtool.xml.XMLLinkFinder;

/**
 * The base class for classes that process links generated during the
 * processing of a document.
 */
public abstract class LinkEngine
    implements LinkConsumer {
  private static final String NL_NULL_REFERENCE =
      "Null reference"; // NORES

  /**
   * Readers for non-HTML content, kept in registration order. A scan lets every matching reader
   * process the document, not just the first.
   */
  protected Vector<LinkReader> linkReaders = new Vector<LinkReader>();
  /**
   * Built during field initialization through the overridable createReader, so a subclass override
   * runs before that subclass's own fields are set.
   */
  protected HTMLLinkReader htmlReader = createReader(0, App.getApp());
  /**
   * Index of the tag behind the current callback, set just before the matching process method
   * runs.
   */
  protected int offset;
  private LinkReader currentLinkReader;

  /**
   * The CSS finder is both registered as a reader and handed to htmlReader, so one instance serves
   * both paths. Code and form callbacks are on by default; anchors and maps are only reported
   * after logAnchors or logMaps.
   */
  protected LinkEngine() {
    add(new ShockwaveLinkFinder());
    CSSLinkFinder css = createCSSLinkFinder();
    add(css);
    htmlReader.setCSS(css);
    XMLLinkFinder xml = new XMLLinkFinder();
    add(xml);
    htmlReader.setLinkAction(new LinkAction(this));
    logCode(true);
    logForms(true);
  }

  public void logForms(boolean log) {
    if (log) {
      htmlReader.setFormAction(new TagAction() {
        protected void action(String value, LinkType type)
            throws InterruptedException {
          offset = index;
          processForm(value);
        }
      });
    } else {
      htmlReader.setFormAction(null);
    }
  }

  /**
   * Unlike the other logX methods, this passes the engine itself rather than a TagAction wrapping
   * a process method.
   */
  public void logCode(boolean log) {
    if (log) {
      htmlReader.setCodeAction(this);
    } else {
      htmlReader.setCodeAction(null);
    }
  }

  public void logAnchors(boolean log) {
    if (log) {
      htmlReader.setAnchorAction(new TagAction() {
        protected void action(String value, LinkType type)
            throws InterruptedException {
          offset = index;
          processAnchor(value);
        }
      });
    } else {
      htmlReader.setAnchorAction(null);
    }
  }

  /**
   * Map use and map name callbacks are always switched on or off together.
   */
  public void logMaps(boolean log) {
    if (log) {
      htmlReader.setMapUseAction(new TagAction() {
        protected void action(String value, LinkType type)
            throws InterruptedException {
          offset = index;
          processMapUse(value);
        }
      });
      htmlReader.setMapNameAction(new TagAction() {
        protected void action(String value, LinkType type)
            throws InterruptedException {
          offset = index;
          processMapName(value);
        }
      });
    } else {
      htmlReader.setMapUseAction(null);
      htmlReader.setMapNameAction(null);
    }
  }

  protected void _scan(WebItemReference item, HTMLData document)
      throws InterruptedException {
    // A null item is only reported to the firewall log, and parsing still goes ahead.
    if (item == null) {
      AppLogger.firewall(NL_NULL_REFERENCE);
    }

    try {
      htmlReader.processHTML(document, item);
    } finally {
      // Clearing in finally resets the shared reader even after an interruption, so no state
      // carries into the next document.
      htmlReader.clear();
    }
  }

  public final void scan(WebItem item)
      throws IOException, InterruptedException {
    // Runs without a batch context.
    scan(item, null);
  }

  public void scan(WebItem item, BatchContext bc)
      throws IOException, InterruptedException {
    if (!item.isHTML()) {
      InputStreamConnection isc = item.open(bc);
      String encoding = isc.getEncoding();
      Reader reader = FileUtil.createReader(isc.getStream(), encoding);
      // The content is read once into bytes in the same encoding. Each matching reader then gets
      // its own ByteArrayInputStream over that data, since a single stream could only be consumed
      // once.
      byte[] data = getData(reader, encoding);
      for (LinkReader lr : linkReaders) {
        if (lr.appliesTo(item)) {
          // Lets getLine report this reader's line. Clearing it in finally keeps later HTML
          // positions from being attributed to this reader.
          currentLinkReader = lr;
          try {
            lr.process(this, item, item.displayString(),
                new ByteArrayInputStream(data), encoding);
          } finally {
            currentLinkReader = null;
          }
        }
      }
      return;
    }
    _scan(item, item.getHTML(bc));
  }

  public void scan(WebItem item, InputStream in, String encoding)
      throws IOException, InterruptedException {
    Reader reader = FileUtil.createReader(in, encoding);
    if (!item.isHTML()) {
      byte[] data = getData(reader, encoding);
      for (LinkReader lr : linkReaders) {
        if (lr.appliesTo(item)) {
          currentLinkReader = lr;
          try {
            lr.process(this, item, item.displayString(),
                new ByteArrayInputStream(data), encoding);
          } finally {
            currentLinkReader = null;
          }
        }
      }
      return;
    }
    // Here the HTML is parsed from the given stream instead of being fetched from the item.
    HTMLDataReader dataReader = HTMLDataReader.getReader(null);
    HTMLData document = dataReader.parse(reader, item.displayString());
    _scan(item, document);
  }

  public void scan(DataProvider provider)
      throws IOException, InterruptedException {
    MIMEType type = provider.getType();
    if (!type.isHTML()) {
      for (LinkReader lr : linkReaders) {
        if (lr.appliesTo(type)) {
          currentLinkReader = lr;
          try {
            lr.process(this, provider);
          } finally {
            currentLinkReader = null;
          }
        }
      }
      return;
    }

    HTMLDataReader reader = HTMLDataReader.getReader(null);
    HTMLData document =
        reader.parse(getReader(provider), provider.getIdentifier());
    // The provider's reference stands in for the item that a WebItem scan would pass.
    _scan(provider.getReference(), document);
  }

  /**
   * Subclasses may override this to wrap or replace the provider's reader.
   */
  protected Reader getReader(DataProvider provider)
      throws IOException {
    return provider.getReader();
  }

  private byte[] getData(Reader reader, String encoding)
      throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    OutputStreamWriter writer = URLUtil.createOutputStreamWriter(baos, encoding);
    FileUtil.copy(reader, writer);
    return baos.toByteArray();
  }

  /**
   * True for HTML or when any reader applies, the same rule accepts uses for a MIME type.
   */
  public boolean canTraverse(WebItem item) {
    if (item.isHTML()) {
      return true;
    }

    for (LinkReader lr : linkReaders) {
      if (lr.appliesTo(item)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Use the given link found on this page.
   */
  public abstract void processLink(String link, LinkType type)
      throws InterruptedException;

  /**
   * Use the given link which represents a form submission on this page.
   * The link gives the action to the form, which is what occurs when the
   * form is submitted.
   */
  public abstract void processForm(String name)
      throws InterruptedException;

  /**
   * Use the given anchor name found on this page.
   */
  public void processAnchor(String name)
      throws InterruptedException {
  }

  /**
   * Use the given map reference found on this page.
   */
  public void processMapUse(String name)
      throws InterruptedException {
  }

  /**
   * Use the given map name found on this page.
   */
  public void processMapName(String name)
      throws InterruptedException {
  }

  /**
   * LinkReaders report links through this, so offset is not updated and still holds the last value
   * set.
   */
  public final void useLink(String link, LinkType type)
      throws InterruptedException {
    processLink(link, type);
  }

  /**
   * Only XML and CSS finders keep their own line count; any other current reader, or none, falls
   * back to htmlReader.
   */
  public int getLine() {
    if (currentLinkReader instanceof XMLLinkFinder) {
      return ((XMLLinkFinder)currentLinkReader).getLine();
    } else if (currentLinkReader instanceof CSSLinkFinder) {
      return ((CSSLinkFinder)currentLinkReader).getLine();
    } else {
      return htmlReader.getLine();
    }
  }

  /**
   * Start and end always come from htmlReader, even while a link reader is current.
   */
  public int getStart() {
    return htmlReader.getStart();
  }

  public int getEnd() {
    return htmlReader.getEnd();
  }

  public int getOffset() {
    return offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  protected void add(LinkReader reader) {
    linkReaders.addElement(reader);
  }

  protected HTMLLinkReader createReader(int limit, MessageStrategy ms) {
    return new HTMLLinkReader(limit, ms);
  }

  protected CSSLinkFinder createCSSLinkFinder() {
    return new CSSLinkFinder();
  }

  public boolean accepts(MIMEType type) {
    if (type.isHTML()) {
      return true;
    }
    for (LinkReader lr : linkReaders) {
      if (lr.appliesTo(type)) {
        return true;
      }
    }
    return false;
  }

  public void setCache(HttpCache cache) {
    htmlReader.setCache(cache);
  }

  /**
   * Sets offset first so that getOffset is already correct inside processLink, the same order the
   * TagAction callbacks use.
   */
  public void processLinkAction(String url, LinkType type, int index)
      throws InterruptedException {
    offset = index;
    processLink(url, type);
  }
}
