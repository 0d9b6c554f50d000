/*
 * Builds a rule wizard dictionary file from an XML source. create clears the instance's maps and
 * fills them by reading a DTD, a schema or an XML document, chosen by file extension. write then
 * turns the maps into a Dictionary XML document saved next to the source, or over an existing
 * dictionary. The maps are public, and readDTD and readSchema pass this instance to their
 * converters. regenerate reads the source path stored in an existing dictionary and rebuilds it
 * with that dictionary's MIME settings. Every run reuses the same maps, so one instance builds one
 * dictionary at a time.
 */
package webtool.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import com.ellelia.api.Context;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import webtool.app.WebtoolConstants;
import wizard.node.NodeDictionary;

/**
 * Tool that writes a rule wizard dictionary (.cwd) of the elements, attributes and children found
 * in an XML document, a DTD or a schema.
 */
public class XMLDictionaryCreator extends Tool {

  private static final int VERSION = 1;
  private static final String NL_DICTIONARY_EXT = ".cwd"; //$NON-NLS-1$
  private static final String NL_SOURCE = "source"; //$NON-NLS-1$

  /** Element name to the TreeSet of its attribute names. */
  public Hashtable elementAttributeMap = new Hashtable();
  /** Element name to the TreeSet of its child element names. */
  public Hashtable elementChildrenMap = new Hashtable();
  /** Attribute name to the Vector of its enumerated values; empty when any value is allowed. */
  public Hashtable attributeValues = new Hashtable();
  /**
   * Null at the start of create; when reading leaves it null, create uses the target's file name
   * without .cwd.
   */
  public String dictionaryName;
  public String sourceName;

  /**
   * Not reset by create; setAppliesTo, regenerate or readExternal set it, and write stores it on
   * the Dictionary element.
   */
  boolean allXML;
  Vector mimeTypes = new Vector();
  private boolean useDTD;
  private boolean hook = true;

  public XMLDictionaryCreator() {
    super(WebtoolConstants.get("xml.dictionary"), null); //$NON-NLS-1$
  }

  /**
   * A creator ready for the new dictionary wizard.
   */
  public static XMLDictionaryCreator findXMLDictionaryCreator() {
    return new XMLDictionaryCreator();
  }

  public boolean accepts(ToolUsable usable) {
    // Only existing plain files that are not dictionaries themselves are accepted, so a folder run
    // never feeds a .cwd file back in.
    return super.accepts(usable) && usable.getSpecific() instanceof File && ((File) usable.getSpecific()).isFile()
        && !((File) usable.getSpecific()).getName().endsWith(NL_DICTIONARY_EXT);
  }

  /**
   * With the hook on, each written dictionary is reported to the user.
   */
  public void useHook(boolean b) {
    hook = b;
  }

  /**
   * Sets whether the dictionary applies to all XML or only to the given MIME types.
   */
  public void setAppliesTo(boolean allXML, Object[] mimeTypes) {
    // The previous types are cleared, so the given array replaces them; an empty array leaves
    // none.
    this.allXML = allXML;
    this.mimeTypes.clear();
    for (int i = 0; i < mimeTypes.length; i++) {
      this.mimeTypes.addElement(mimeTypes[i]);
    }
  }

  public void setUseDTD() {
    useDTD = true;
  }

  public int hasErrorOutput() {
    return 0;
  }

  public boolean hasNonErrorOutput() {
    return false;
  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    // Versions from 1 up to VERSION are accepted; anything outside that range aborts reading.
    if (version < 1 || version > VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(in);
    allXML = in.readBoolean("allXML", false);
    mimeTypes.clear();
    in.readUTF("mimeTypes", mimeTypes);
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeBoolean(allXML, "allXML", false);
    out.writeUTF(mimeTypes, "mimeTypes");
  }

  public void addElement(String name) {
    // Every element gets an entry in both maps, even with no attributes or children, so write can
    // list it and look up its children.
    if (!elementAttributeMap.containsKey(name)) {
      elementAttributeMap.put(name, new TreeSet());
    }
    if (!elementChildrenMap.containsKey(name)) {
      elementChildrenMap.put(name, new TreeSet());
    }
  }

  protected Object applyTool(ToolUsable input, BatchContext context, Context parentContext)
      throws InterruptedException {
    File source = (File) input.getSpecific();
    String name = source.getName();
    // Example: "book.xml" gives "book.cwd" in the same folder, "README" with no dot gives
    // "README.cwd", and ".project" (dot at 0) gives ".project.cwd".
    int dot = name.lastIndexOf('.');
    File target = new File(source.getAbsoluteFile().getParentFile(),
        (dot > 0 ? name.substring(0, dot) : name) + NL_DICTIONARY_EXT);
    try {
      create(source, target);
      return Boolean.TRUE;
    } catch (Exception x) {
      AppLogger.logException(x);
      return Boolean.FALSE;
    }
  }

  /**
   * Builds the dictionary again from the source it was created from, into the same file.
   */
  public void regenerate(NodeDictionary dictionary) throws IOException, InterruptedException {
    File file = dictionary.getFile();
    String source;
    try {
      // The dictionary is parsed as plain XML only to get the source attribute, which write stored
      // as an absolute path.
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
      source = doc.getDocumentElement().getAttribute(NL_SOURCE);
    } catch (Exception x) {
      throw new IOException(x.getMessage());
    }
    // MIME settings are taken from the existing dictionary so the rebuilt file keeps them.
    allXML = dictionary.appliesToAllXML();
    mimeTypes.clear();
    for (Enumeration e = dictionary.getMIMETypes(); e.hasMoreElements(); ) {
      mimeTypes.addElement(e.nextElement());
    }
    try {
      create(new File(source), file);
    } catch (IOException x) {
      throw x;
    } catch (Exception x) {
      throw new IOException(x.getMessage());
    }
  }

  /**
   * Reads the source and writes the dictionary file.
   */
  void create(File source, File target) throws Exception {
    // The results of any earlier run are cleared so they do not leak into this dictionary.
    elementAttributeMap.clear();
    elementChildrenMap.clear();
    attributeValues.clear();
    useDTD = false;
    dictionaryName = null;
    sourceName = source.getName();
    String lower = source.getName().toLowerCase();
    // The extension is compared ignoring case: .dtd and .xsd get their own readers, and any other
    // file is parsed as an XML document.
    if (lower.endsWith(".dtd")) { //$NON-NLS-1$
      readDTD(source);
    } else if (lower.endsWith(".xsd")) { //$NON-NLS-1$
      readSchema(source);
    } else {
      readDocument(source);
    }
    if (dictionaryName == null) {
      String name = target.getName();
      // Example: target "book.cwd" gives the name "book".
      dictionaryName = name.substring(0, name.length() - NL_DICTIONARY_EXT.length());
    }
    write(source, target);
    // The written file's path is shown to the user.
    if (hook) {
      AppLogger.showMessage(target.getPath());
    }
  }

  private void readDTD(File dtd) throws Exception {
    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
    DTDConverter converter = new DTDConverter(this);
    parser.setProperty("http://xml.org/sax/properties/declaration-handler", converter); //$NON-NLS-1$
    parser.setProperty("http://xml.org/sax/properties/lexical-handler", converter); //$NON-NLS-1$
    // Example: "book.dtd" gives root "book"; create calls this only for names ending in .dtd, so
    // removing four characters drops exactly that extension.
    String root = dtd.getName().substring(0, dtd.getName().length() - 4);
    // A one-element document that names the DTD as its external subset, so parsing it makes the
    // parser read the DTD.
    String doc = "<!DOCTYPE " + root + " SYSTEM \"" + dtd.toURI() + "\"><" + root + "/>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    // The DTD's declaration and lexical events go to the converter set above; the document's own
    // content has no handler and is ignored.
    parser.parse(new InputSource(new java.io.StringReader(doc)), new DefaultHandler());
  }

  private void readSchema(File xsd) throws Exception {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // Namespace awareness gives the converter the namespace URIs and local names of the schema
    // elements.
    factory.setNamespaceAware(true);
    final SchemaConverter converter = new SchemaConverter(this);
    // Only element start and end events are forwarded to the converter, in document order.
    factory.newSAXParser().parse(xsd, new DefaultHandler() {
      public void startElement(String uri, String localName, String qName, Attributes atts) {
        converter.startElement(uri, localName, qName, atts);
      }

      public void endElement(String uri, String localName, String qName) {
        converter.endElement(uri, localName, qName);
      }
    });
  }

  private void readDocument(File xml) throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
    // Only elements present in the document are recorded, so its attributes get no value lists and
    // are written with type string.
    addElement(doc.getDocumentElement());
  }

  private void addElement(Element e) {
    String name = e.getTagName();
    addElement(name);
    TreeSet attributes = (TreeSet) elementAttributeMap.get(name);
    NamedNodeMap attrs = e.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      attributes.add(attrs.item(i).getNodeName());
      if (!attributeValues.containsKey(attrs.item(i).getNodeName())) {
        // An empty Vector marks a free-text attribute; a value list already stored under the same
        // attribute name is kept.
        attributeValues.put(attrs.item(i).getNodeName(), new Vector());
      }
    }
    TreeSet children = (TreeSet) elementChildrenMap.get(name);
    // Recursion covers every nested element; an element that occurs more than once merges its
    // attributes and children into the same sets.
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c instanceof Element) {
        children.add(((Element) c).getTagName());
        addElement((Element) c);
      }
    }
  }

  private void write(File source, File target) throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element root = doc.createElement("Dictionary"); //$NON-NLS-1$
    root.setAttribute("name", dictionaryName); //$NON-NLS-1$
    root.setAttribute("regeneratable", "true"); //$NON-NLS-1$ //$NON-NLS-2$
    root.setAttribute("allXML", String.valueOf(allXML)); //$NON-NLS-1$
    root.setAttribute("family", "MelriRix"); //$NON-NLS-1$ //$NON-NLS-2$
    root.setAttribute(NL_SOURCE, source.getAbsolutePath());
    doc.appendChild(root);
    Element enforcer = doc.createElement("Enforcer"); //$NON-NLS-1$
    enforcer.setAttribute("class", "webtool.wizard.xml.XMLEnforcer"); //$NON-NLS-1$ //$NON-NLS-2$
    root.appendChild(enforcer);
    for (int i = 0; i < mimeTypes.size(); i++) {
      Element mime = doc.createElement("MIMEType"); //$NON-NLS-1$
      mime.appendChild(doc.createTextNode(mimeTypes.elementAt(i).toString()));
      root.appendChild(mime);
    }
    // Sorting the names gives the same output order on every run.
    Iterator names = new TreeSet(elementAttributeMap.keySet()).iterator();
    while (names.hasNext()) {
      String name = (String) names.next();
      Element node = doc.createElement("Node"); //$NON-NLS-1$
      node.setAttribute("name", "<" + name + ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      Iterator attributes = ((TreeSet) elementAttributeMap.get(name)).iterator();
      while (attributes.hasNext()) {
        String attribute = (String) attributes.next();
        // Values are looked up by attribute name alone, so same-named attributes of different
        // elements share one value list.
        Vector values = (Vector) attributeValues.get(attribute);
        Element property = doc.createElement("Property"); //$NON-NLS-1$
        property.setAttribute("name", "@" + attribute); //$NON-NLS-1$ //$NON-NLS-2$
        // Example: values ["a", "b"] give type "choice" with values "a|b".
        if (values != null && values.size() > 0) {
          property.setAttribute("type", "choice"); //$NON-NLS-1$ //$NON-NLS-2$
          property.setAttribute("values", join(values)); //$NON-NLS-1$
        } else {
          property.setAttribute("type", "string"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        node.appendChild(property);
      }
      TreeSet children = (TreeSet) elementChildrenMap.get(name);
      Element body = doc.createElement("Property"); //$NON-NLS-1$
      body.setAttribute("name", "Body"); //$NON-NLS-1$ //$NON-NLS-2$
      body.setAttribute("type", "node"); //$NON-NLS-1$ //$NON-NLS-2$
      if (children != null && children.size() > 0) {
        StringBuffer nodes = new StringBuffer();
        for (Iterator i = children.iterator(); i.hasNext(); ) {
          // Example: children {head, body} give "<body>|<head>", because the TreeSet sorts them.
          nodes.append(nodes.length() > 0 ? "|<" : "<").append(i.next()).append('>'); //$NON-NLS-1$ //$NON-NLS-2$
        }
        body.setAttribute("nodes", nodes.toString()); //$NON-NLS-1$
      }
      node.appendChild(body);
      // Every node also gets an empty Next property, with no node list.
      Element next = doc.createElement("Property"); //$NON-NLS-1$
      next.setAttribute("name", "Next"); //$NON-NLS-1$ //$NON-NLS-2$
      next.setAttribute("type", "node"); //$NON-NLS-1$ //$NON-NLS-2$
      node.appendChild(next);
      root.appendChild(node);
    }
    // An identity transform writes the DOM to the file with indentation.
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
    OutputStream out = new FileOutputStream(target);
    try {
      t.transform(new DOMSource(doc), new StreamResult(out));
    } finally {
      // The stream is closed even when the transform fails.
      out.close();
    }
  }

  /**
   * Joins the values with '|' between them and no separator at either end.
   */
  private static String join(java.util.Collection values) {
    StringBuffer buf = new StringBuffer();
    for (Iterator i = values.iterator(); i.hasNext(); ) {
      if (buf.length() > 0) {
        buf.append('|');
      }
      buf.append(i.next());
    }
    return buf.toString();
  }
}
