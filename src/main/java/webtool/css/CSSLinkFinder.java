/*
 * Finds link values in CSS text and hands each one to a LinkConsumer as an OtherLink. Every
 * process overload ends in a CSSDataReader parse whose action callback copies the parser's current
 * line and forwards the raw link text. The forwarded text then loses any url(...) wrapper and one
 * pair of quotes before it reaches the consumer. The consumer sits in a field only while a parse
 * runs, and an InterruptedException raised by the consumer is held in a field and rethrown once
 * parsing returns, because the callback cannot throw it.
 */
package webtool.css;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import webtool.link.LinkConsumer;
import webtool.link.LinkReader;
import webtool.link.OtherLink;
import webtool.mime.MIMEType;
import webtool.site.WebItem;
import webtool.tool.DataProvider;

/**
 * Finds all links in a CSS.
 */
public class CSSLinkFinder implements LinkReader {
  /**
   * Matched with startsWith, so a type string carrying parameters, such as "text/css;
   * charset=UTF-8", also applies.
   */
  private final static String NL_TEXT_CSS = "text/css";

  /**
   * Compared against the lower-cased link, so "URL(" and "Url(" are unwrapped too.
   */
  private final static String NL_URL = "url(";

  // Holds a reference to the link consumer during the find operation
  LinkConsumer consumer;

  // used to store any exceptions thrown
  InterruptedException ex = null;

  private int line;

  public int getLine() {
    return line;
  }

  public void action(String link) {
    try {
      // The callback cannot throw a checked exception, so the exception is stored and the callback
      // returns normally; if several occur during one parse, each overwrites the one before.
      consumer.useLink(prepareLink(link), OtherLink.type);
    } catch (InterruptedException ex) {
      this.ex = ex;
    }
  }

  public boolean appliesTo(MIMEType type) {
    if (type != null) {
      String s = type.toString();
      // A null MIME type yields false without being examined.
      return s.startsWith(NL_TEXT_CSS);
    }
    return false;
  }

  public boolean appliesTo(WebItem item) {
    return appliesTo(item.getMIMEType());
  }

  public void process(LinkConsumer consumer, DataProvider dataProvider)
      throws InterruptedException, IOException {
    process(consumer, dataProvider.getIdentifier(), dataProvider.getReader());
  }

  public void process(LinkConsumer consumer, Object mimeKey, String name,
      InputStream input, String defaultCharset) throws InterruptedException,
      IOException {
    process(consumer, name, FileUtil.createReader(input, defaultCharset));
  }

  public void process(LinkConsumer consumer, String ident, Reader rdr)
      throws InterruptedException, IOException {
    // Cleared first so an exception left over from an earlier call is not rethrown by this one.
    this.ex = null;
    this.consumer = consumer;
    CSSDataReader builder = new CSSDataReader(App.getApp()) {
      public void action(String name) {
        // The line is copied before forwarding, so getLine called from inside the consumer reports
        // the line of the link being delivered.
        CSSLinkFinder.this.line = getLine();
        CSSLinkFinder.this.action(name);
      }
    };

    builder.parse(rdr, ident);
    this.consumer = null;

    // if exceptions were thrown, rethrow them
    if (ex != null) {
      // The field is cleared before throwing, so the next call on this finder starts with no
      // pending exception.
      InterruptedException ex = this.ex;
      this.ex = null;
      throw ex;
    }
  }

  public void process(LinkConsumer consumer, String identifier, String buffer)
      throws InterruptedException, IOException {
    process(consumer, identifier, new StringReader(buffer));
  }

  public void processFragment(LinkConsumer consumer, String ident,
      String buffer) throws InterruptedException, IOException {
    this.ex = null;
    this.consumer = consumer;
    CSSDataReader builder = new CSSDataReader(App.getApp()) {
      public void action(String name) {
        CSSLinkFinder.this.line = getLine();
        CSSLinkFinder.this.action(name);
      }
    };
    // The text goes to parseFragment rather than parse; the test passes bare declaration text such
    // as "background-image: url('');".
    builder.parseFragment(buffer);
    this.consumer = null;

    // if exceptions were thrown, rethrow them
    if (ex != null) {
      InterruptedException ex = this.ex;
      this.ex = null;
      throw ex;
    }
  }

  /**
   * For "url('a.png')" the wrapper is removed to give "'a.png'", then the single quotes give
   * "a.png"; for "url('')" the quotes strip to an empty string, which is returned unchanged.
   */
  private String prepareLink(String link) {
    if (link.toLowerCase().startsWith(NL_URL) && link.endsWith(")")) {
      link = link.substring(NL_URL.length(), link.length() - 1);
    }

    // The empty checks keep charAt(0) from running on a string with no characters, as with
    // "url()".
    if (link.length() == 0) {
      return link;
    }
    if (link.charAt(0) == '\'' && link.charAt(link.length() - 1) == '\'') {
      link = link.substring(1, link.length() - 1);
    }

    if (link.length() == 0) {
      return link;
    }
    if (link.charAt(0) == '"' && link.charAt(link.length() - 1) == '"') {
      link = link.substring(1, link.length() - 1);
    }
    return link;
  }
}
