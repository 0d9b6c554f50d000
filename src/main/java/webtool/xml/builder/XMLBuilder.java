package webtool.xml.builder;

import java.awt.Component;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.ellelia.gui.ControlFactory;
import com.ellelia.util.AppLogger;

/**
 * Holds XML content and creates the tree control that shows and edits it.
 */
public class XMLBuilder implements ControlFactory {

  private String content;
  private boolean showAttributes;
  private boolean editable;
  private boolean showText;
  private boolean expandAll;
  private boolean showTreeOnly;
  private Document document;
  private XMLBuilderControl control;

  public XMLBuilder(String content, boolean showAttributes, boolean editable, boolean showText,
      boolean expandAll) {
    this.content = content;
    this.showAttributes = showAttributes;
    this.editable = editable;
    this.showText = showText;
    this.expandAll = expandAll;
  }

  public Component createControl() {
    control = new XMLBuilderControl(this);
    control.update();
    return control;
  }

  public void setShowTreeOnly(boolean b) {
    showTreeOnly = b;
  }

  boolean getShowTreeOnly() {
    return showTreeOnly;
  }

  boolean getShowAttributes() {
    return showAttributes;
  }

  boolean getShowText() {
    return showText;
  }

  boolean getEditable() {
    return editable;
  }

  boolean getExpandAll() {
    return expandAll;
  }

  /**
   * Sets the XML text; the control shows it on its next update.
   */
  public void setContent(String content) {
    this.content = content;
    document = null;
  }

  /**
   * The document for the current content, parsed once; null when the content is empty or not
   * well formed.
   */
  Document getDocument() {
    if (document == null && content != null && content.trim().length() > 0) {
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
        DocumentBuilder builder = factory.newDocumentBuilder();
        document = builder.parse(new InputSource(new StringReader(content)));
      } catch (Exception x) {
        document = null;
      }
    }
    return document;
  }

  /**
   * The XML text of the document with the edits made in the tree; the content as set when it
   * could not be parsed.
   */
  public String serialize() {
    Document doc = getDocument();
    if (doc == null) {
      return content;
    }
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      if (content.trim().startsWith("<?xml")) { //$NON-NLS-1$
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no"); //$NON-NLS-1$
      } else {
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$
      }
      StringWriter out = new StringWriter();
      t.transform(new DOMSource(doc), new StreamResult(out));
      content = out.toString();
    } catch (Exception x) {
      AppLogger.logException(x);
    }
    return content;
  }
}
