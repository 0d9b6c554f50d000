package webtool.ecmascript.interpret.doc;

import org.apache.html.dom.HTMLDocumentImpl;
import org.w3c.dom.Text;

/**
 * A documentation page backed by an HTML document.
 **/
 
 public interface DocPage 
 {
  /**
   * Returns the HTML document that owns this page's nodes.
   */
  public HTMLDocumentImpl getDocument();
  public Text createTextNode(String s);
 }
