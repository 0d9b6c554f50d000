package webtool.xml;

import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.xml.XMLUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.jdom.Attribute;
import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.input.SAXHandler;
import org.jdom.output.XMLOutputter;
import org.vmguys.vmtools.utils.DomFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import webtool.app.WebtoolConstants;
import webtool.tool.WebTool;

/**
 * JDOM helper methods
 * 
 */
public class JDOMUtil {

  // Messages (Strings)
  private static final String STR_INCOMMING_SOAP_MESSAGE =
      WebtoolConstants.get("the.incomming.soap.message");
  private static final String STR_CIRCULAR_REFERENCE_IN =
      WebtoolConstants.get("or.a.circular.reference");
  private static final String STR_INCOMMING_SOAP_MESSAGE2 =
      WebtoolConstants.get("the.incomming.soap.message2");
  private static final String STR_UNDEFINED_CIRCULAR_REFERENCE =
      WebtoolConstants.get("an.undefined.or.a");

  private static final String NL_EXTERNAL_PARAMETER_ENTITIES_FEATURE = "http://xml.org/sax/features/external-parameter-entities";
  
  // Natural Language (Strings)
  private static final String NL_ROOT = "root";
  private static final String NL_ITEM = "item";
  private static final String NL_TYPE = "type";
  private static final String NL_NIL = "nil";
  private static final String NL_TRUE = "true";
  private static final String NL_1 = "1";
  private static final String NL_SOAP_BODY_ELEMENT = "Body";
  private static final String NL_SOAP_REFERENCE_ATTR = "href";
  private static final String NL_SOAP_REFERENCE_DEFF_ATTR = "id";
  private static final String NL_SOAP_REFERENCE_PREFIX = "#";
  private static final String NL_SOAP_ARRAY_TYPE = "Array";

  /**
   * Acquire {@link Element} from a {@link ToolUsable}
   * @param usable input data
   * @return an element
   * @throws InterruptedException if thread is stopped
   * @throws IOException on read error
   * @throws JDOMException if <code>usable</code> is not an xml document
   */
  public static Element getElement(ToolUsable usable) throws InterruptedException, IOException, JDOMException {
    // By default, external entities are not loaded.
    return getElement(usable, true);
  }
  
  /**
   * Acquire {@link Element} from a {@link ToolUsable} with the option of ignoring external entities.
   * @param usable input data
   * @param ignoreExternalEntity ignore referenced external entities
   * @return an element
   * @throws InterruptedException if thread is stopped
   * @throws IOException on read error
   * @throws JDOMException if <code>usable</code> is not an xml document
   */
  public static Element getElement(ToolUsable usable, boolean ignoreExternalEntity) throws InterruptedException,
      IOException,
      JDOMException {
    return buildDocument(usable, ignoreExternalEntity).getRootElement();
  }
  
  /**
   * @return a SAXBuilder that does not resolve external entities
   */
  public static SAXBuilder getExternalEntityIgnoringBuilder() {
    // This parser never loads an external DTD or external parameter entities. Any entity that
    // would still be resolved is read as empty input, so no file or network access happens while
    // parsing.
    SAXBuilder builder = new SAXBuilder() {
      @Override
      protected void configureParser(XMLReader parser, SAXHandler contentHandler) throws Exception {
        super.configureParser(parser, contentHandler);

        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
      }
    };
    // causes JDOM to not expand external references
    builder.setExpandEntities(false);
    builder.setEntityResolver(new EntityResolver() {
      // every external entity resolves to an empty source
      @Override
      public InputSource resolveEntity(String arg0, String arg1) throws SAXException, IOException {
        return new InputSource(new StringReader(""));
      }
    });
    
    return builder;
  }

  /**
   * Get an element from an input string.
   * @param input input string.
   * @param ignoreExternalEntity true if WebTool shouldn't load external entities.
   * @return element that represents the string.
   * @throws JDOMException on parsing error.
   */
  public static Element getElement(String input, boolean ignoreExternalEntity) throws JDOMException {
    SAXBuilder b = getSAXBuilder(ignoreExternalEntity);
    if (input == null) {
      // A null input is parsed as an empty document. That fails with a JDOMException, not a
      // NullPointerException.
      input = "";
    }
    Document d = b.build(new StringReader(input));
    return d.getRootElement();
  }

  private static SAXBuilder getSAXBuilder(boolean ignoreExternalEntity) {
    SAXBuilder b = null;
    if (ignoreExternalEntity) {
      b = getExternalEntityIgnoringBuilder();
    } else {
      b = new SAXBuilder();
    }
    // Whitespace the parser reports as ignorable is dropped from element content.
    b.setIgnoringElementContentWhitespace(true);
    // setup the non-namespace aware factory so we are not as apt to have
    // problems with namespaces.
    b.setFactory(new DomFactory());
    return b;
  }

  /**
   * Get an element from an input string.
   * @param input input string.
   * @return element that represents the string.
   * @throws JDOMException on parsing error.
   */
  public static Element getElement(String input) throws JDOMException {
    return getElement(input, true);
  }

  /**
   * Get an element from a file
   * @param file input file
   * @param ignoreExternalEntity true if external entities shouldn't be loaded
   * @return element from a file
   * @throws JDOMException on parsing error
   */
  public static Element getElement(File file, boolean ignoreExternalEntity) throws JDOMException {
    SAXBuilder b = getSAXBuilder(ignoreExternalEntity);
    Document d = b.build(file);
    return d.getRootElement();
  }

  /**
   * Get an element from a file
   * @param file input file
   * @return element from a file
   * @throws JDOMException on parsing error
   */
  public static Element getElement(File file) throws JDOMException {
    return getElement(file, true);
  }

  /**
   * Removes any comments within the JDOM element <code>e</code> found in the
   * parse tree.
   * @param e element to be processed
   */
  public static void removeComments(Element e) {
    // A null element is logged and otherwise ignored.
    if (e == null) {
      AppLogger.firewall("Attempting to remove comments from a null element!");
      return;
    }
    List<?> content = e.getContent();
    if (content != null) {
      Iterator<?> it = content.iterator();
      while (it.hasNext()) {
        Object obj = it.next();
        if (obj instanceof Comment) {
          it.remove();
        } else if (obj instanceof Element) {
          Element child = (Element) obj;
          removeComments(child);
        }
      }
    }
  }

  /**
   * Writes a JDOM <code>Element</code> to a given <code>Writer</code>.
   * @param element root element
   * @param writer writer to be used in writing document
   * @throws IOException thrown when having trouble writing to writer
   */
  public static void write(Element element, Writer writer) throws IOException {
    // Output uses a two-space indent with new lines.
    XMLOutputter putter = new XMLOutputter("  ", true);
    putter.output(element, writer);
  }

  /**
   * Parses the usable's input into a full document with the same builder settings as getElement.
   */
  public static Document buildDocument(ToolUsable usable, boolean ignoreExternalEntity) throws InterruptedException,
      IOException,
      JDOMException {
    SAXBuilder builder = getSAXBuilder(ignoreExternalEntity);
    return builder.build(WebTool.getInputSource(usable));
  }

  /**
   * <p>Get the 'Body' {@link Element} of a soap encoded message and
   * traverse that body resolving all soap references.</p>
   * <p>Modifies the body, 
   * removing elements that have <code>id</code> attributes and 
   * copying their children to the referencing elements. Also removes
   * any <code>root</code> attributes and renames the children of
   * "Array" typed definitions to <code>item</code>.</p>
   * @param envelopeElement the root of the Soap message
   * @throws JDOMException - thrown if any errors occur when resolving soap references
   */
  public static void resolveSoapReferences(Element envelopeElement) throws JDOMException {
    // find Body element
    Element bodyElement = envelopeElement.getChild(NL_SOAP_BODY_ELEMENT, envelopeElement.getNamespace());
    // A message without a Body in the envelope's namespace is left unchanged.
    if (bodyElement == null) {
      return;
    }

    Stack<Element> refDefinitionsStack = new Stack<Element>();

    resolveSoapRefs2(bodyElement, refDefinitionsStack);
  }

  /**
   * Definitions are collected before any href is resolved, so a reference can point to a
   * definition that appears later among the siblings. numberDiffs marks how many stack entries
   * belong to outer levels. Anything above that mark was pushed here and is popped at the end.
   */
  private static void resolveSoapRefs2(Element element, Stack<Element> refDefinitionsStack) throws JDOMException {
    int numberDiffs = refDefinitionsStack.size();
    List<Element> elementList = element.getChildren();
    // find definitions
    for (Iterator<Element> itr = elementList.iterator(); itr.hasNext();) {
      Element e = itr.next();
      if (e.getAttribute(NL_SOAP_REFERENCE_DEFF_ATTR) != null) {
        List<Attribute> attrList = e.getAttributes();
        boolean renameChildren = false;
        for (Iterator<Attribute> attrItr = attrList.iterator(); attrItr.hasNext();) {
          Attribute attr = attrItr.next();
          // Any attribute whose local name is "root" is dropped. An attribute value such as
          // "enc:Array" strips to "Array", which marks the element's children to be renamed to
          // item.
          if (StringUtil.equals(XMLUtil.stripNamespace(attr.getName()), NL_ROOT)) {
            attrItr.remove();
          }
          // rename all of this guy's children to item.
          renameChildren |= StringUtil.equals(XMLUtil.stripNamespace(attr.getValue()), NL_SOAP_ARRAY_TYPE);
        }
        if (renameChildren) {
          renameChildren(e, NL_ITEM);
        }
        refDefinitionsStack.push(e);
      }
    }

    // Run over the definitions. Put the definitions
    // on the stack and check within the definitions too.
    for (int i = refDefinitionsStack.size() - 1; i >= numberDiffs; i--) {
      Element e = refDefinitionsStack.elementAt(i);
      int eIndex = refDefinitionsStack.indexOf(e);
      refDefinitionsStack.removeElementAt(eIndex);
      resolveSoapRefs2(e, refDefinitionsStack);
      refDefinitionsStack.add(eIndex, e);
    }

    // find references
    for (Iterator<Element> itr = elementList.iterator(); itr.hasNext();) {
      Element e = itr.next();
      Attribute att = e.getAttribute(NL_SOAP_REFERENCE_ATTR);
      if (att != null) {
        String href = att.getValue();
        // Drops the leading "#". For example, "#id3" becomes "id3".
        href = href.substring(NL_SOAP_REFERENCE_PREFIX.length());
        e.removeAttribute(att.getName(), att.getNamespace());

        Element defElement = null;
        Attribute idAttr = null;

        // An empty stack means no definition is visible from here. Any href is then reported as
        // undefined or circular.
        if (refDefinitionsStack.isEmpty()) {
          throw new JDOMException(STR_INCOMMING_SOAP_MESSAGE2 + " " + STR_UNDEFINED_CIRCULAR_REFERENCE + " " + e); //$NON-NLS-1$
        }
        // There is no break, so the last matching entry on the stack wins. Those entries are the
        // ones pushed most recently, from the innermost level.
        for (Iterator<Element> defsItr = refDefinitionsStack.iterator(); defsItr.hasNext();) {
          Element e2 = defsItr.next();
          idAttr = e2.getAttribute(NL_SOAP_REFERENCE_DEFF_ATTR);
          if (idAttr != null && StringUtil.equals(idAttr.getValue(), href)) {
            defElement = e2;
          }
        }

        if (idAttr == null || defElement == null) {
          throw new JDOMException(STR_INCOMMING_SOAP_MESSAGE + " " + STR_CIRCULAR_REFERENCE_IN + " " + e); //$NON-NLS-1$
        }

        // The referencing element takes on the definition's attributes. Its id is then removed so
        // it is not treated as a definition itself.
        e.setAttributes(cloneAttributes(defElement.getAttributes()));
        e.removeAttribute(idAttr.getName(), idAttr.getNamespace());
        // now look for namespace definitions
        List<Attribute> attrList = e.getAttributes();
        for (Iterator<Attribute> attrItr = attrList.iterator(); attrItr.hasNext();) {
          Attribute attr = attrItr.next();
          // The type value's prefix is scoped to the definition. It is mapped to a URI there, then
          // to the prefix bound to the same URI around the referencing element. For example, if x
          // means urn:a at the definition and y means urn:a here, "x:int" becomes "y:int". A URI
          // bound only at the definition is declared on the referencing element under x.
          if (StringUtil.equals(XMLUtil.stripNamespace(attr.getName()), NL_TYPE)) {
            String uri = getURI(defElement, XMLUtil.getPrefix(attr.getValue()));
            String matchingPrefix = getMatchingPrefix(e, uri);
            if (matchingPrefix == null && uri != null) {
              matchingPrefix = XMLUtil.getPrefix(attr.getValue());
              e.addNamespaceDeclaration(Namespace.getNamespace(matchingPrefix, uri));
            }
            String typeAttrValue = XMLUtil.stripNamespace(attr.getValue());
            typeAttrValue = matchingPrefix + ":" + typeAttrValue; //$NON-NLS-1$
            attr.setValue(typeAttrValue);
          }
        }
        // Clones are copied, so the definition can be removed from the tree afterwards.
        transferChildren(defElement, e);
      }
      // the recursion
      resolveSoapRefs2(e, refDefinitionsStack);
    }

    // clean up
    // Pop out all definitions found in this method,
    // so they are not found again.
    while (refDefinitionsStack.size() > numberDiffs) {
      // Definitions from this level are removed from the document only after every reference at
      // this level and below has been resolved.
      element.removeContent(refDefinitionsStack.pop());
    }
  }

  private static List<Attribute> cloneAttributes(List<Attribute> attributes) {
    List<Attribute> clones = new ArrayList<Attribute>();
    for (Iterator<Attribute> itr = attributes.iterator(); itr.hasNext();) {
      clones.add((Attribute) itr.next().clone());
    }
    return clones;
  }

  private static void renameChildren(Element e, String newName) {
    List<Element> children = e.getChildren();
    Element child;

    for (Iterator<Element> itr = children.iterator(); itr.hasNext();) {
      child = itr.next();
      child.setName(newName);
    }

  }

  /**
   * Transfers all children of <code>e1</code> to <code>e2</code>. This is done making clones of the children
   * @param e1 input element of children
   * @param e2 output element for clones of children
   */
  public static void transferChildren(Element e1, Element e2) {
    // The source element is cloned first, so e1 itself is never modified. If there are no child
    // elements, the text is copied instead, and setText replaces all of e2's existing content.
    Element e1Clone = (Element) e1.clone();
    if (e1Clone.hasChildren()) {
      List<Element> children = e1Clone.getChildren();
      for (Iterator<Element> itr = children.iterator(); itr.hasNext();) {
        Element child = (Element) itr.next().clone();
        child.detach();
        e2.addContent(child);
      }
    } else {
      e2.setText(e1Clone.getText());
    }
  }

  /**
   * <p>Get the URI of <code>prefix</code>. The start element is <code>e</code>.</p>
   * <p>This will crawl up the parent parse tree until it can find the <code>prefix</code>
   * used for namespace identification.</p>
   * @param e element with prefix
   * @param prefix to be found
   * @return namespace formatted <code>prefix</code>, or <code>null</code> if not found
   */
  public static String getURI(Element e, String prefix) {
    // Looks at the element's own namespace, then its extra declarations, then each ancestor in
    // turn. The result is null once the root is passed without a match.
    Namespace ens = e.getNamespace();
    if (ens != null && StringUtil.equals(ens.getPrefix(), prefix)) {
      return ens.getURI();
    } else {
      List<Namespace> namespaces = e.getAdditionalNamespaces();
      for (Iterator<Namespace> itr = namespaces.iterator(); itr.hasNext();) {
        Namespace ns = itr.next();
        if (StringUtil.equals(ns.getPrefix(), prefix)) {
          return ns.getURI();
        }
      }
      Element parent = e.getParent();
      if (parent != null) {
        return getURI(parent, prefix);
      }
    }
    return null;
  }

  /**
   * Get the first prefix in the parse tree starting with <code>e</code> for the <code>uri</code> namespace.
   * @param e element with prefix
   * @param uri namespace
   * @return found prefix or <code>null</code> if <code>uri</code> not found
   */
  public static String getMatchingPrefix(Element e, String uri) {
    // The nearest binding wins. Returns null if no ancestor binds this URI.
    Namespace ens = e.getNamespace();
    if (ens != null && StringUtil.equals(ens.getURI(), uri)) {
      return ens.getPrefix();
    } else {
      List<Namespace> namespaces = e.getAdditionalNamespaces();
      for (Iterator<Namespace> itr = namespaces.iterator(); itr.hasNext();) {
        Namespace ns = itr.next();
        if (StringUtil.equals(ns.getURI(), uri)) {
          return ns.getPrefix();
        }
      }
      Element parent = e.getParent();
      if (parent != null) {
        return getMatchingPrefix(parent, uri);
      }
    }
    return null;
  }

  /**
   * Removes child elements that have an attribute with local name "nil" whose value is "true" or
   * "1", so a prefixed xsi:nil also matches. Descendants are checked recursively.
   */
  public static void removeNilElements(Element element) {
    List<Element> children = element.getChildren();
    for (Iterator<Element> itr = children.iterator(); itr.hasNext();) {
      Element child = itr.next();

      List<Attribute> attributes = child.getAttributes();

      for (Iterator<Attribute> attrItr = attributes.iterator(); attrItr.hasNext();) {
        Attribute attr = attrItr.next();
        if (NL_NIL.equals(attr.getName())) {
          if (NL_TRUE.equals(attr.getValue()) || NL_1.equals(attr.getValue())) {
            itr.remove();
            break;
          }
        }
      }

      removeNilElements(child);
    }
  }

}
