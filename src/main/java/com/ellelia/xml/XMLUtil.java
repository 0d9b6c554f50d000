/*
 * Static helpers for XML: escaping strings and building attribute and element text, parsing with a
 * namespace-aware, non-validating builder, writing nodes through a JAXP Transformer, re-indenting
 * XML text, and reading DOM trees. All parse helpers go through createBuilder; with ignoreDTD, it
 * answers every external entity request with empty input. attemptBeautify parses the text, strips
 * whitespace-only text nodes and rebuilds the text by hand through beautify and indent, returning
 * the input unchanged on any failure. The walking helpers work on any DOM tree; getLineNumber
 * relies on line numbers a parser stored as user data under LINE_KEY.
 */
package com.ellelia.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import com.ellelia.util.AppLogger;
import com.ellelia.util.WrappedIOException;

/** Parsing, writing, escaping and walking of XML documents. */
public class XMLUtil {

    /** The DOM user data key under which LineProvidingDOMParser keeps a node's line. */
    static final String LINE_KEY = "com.ellelia.xml.line";
    static final String COLUMN_KEY = "com.ellelia.xml.column";

    private static final String NL_XMLNS = "xmlns";
    private static final String NL_BEAUTIFIED_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    private static final String NL_INDENT_AMOUNT = "{http://xml.apache.org/xslt}indent-amount";

    private XMLUtil() {
    }

    // Escaping

    /**
     * Escapes text for XML. In element text (text true) &amp;, &lt; and &gt; are escaped; in an
     * attribute value also double quotes and line breaks.
     */
    public static String toXML(String s, boolean text) {
        // Keeps single quotes as they are, since uniformQuote is false.
        return toXML(s, text, false);
    }

    /** As toXML(String, boolean); uniformQuote also escapes single quotes. */
    public static String toXML(String s, boolean text, boolean uniformQuote) {
        if (s == null) {
            return "";
        }
        // The extra 16 characters give room for entities; the output is never shorter than the
        // input.
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // For example, toXML("a<b \"c\"\n", false) gives a&lt;b &quot;c&quot;&#10;, while with
            // text true it gives a&lt;b "c" followed by a real newline. Line breaks and tabs are
            // escaped only in attributes, because XML parsers normalize them to spaces in
            // attribute values.
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append(text ? "\"" : "&quot;");
                break;
            case '\'':
                // Single quotes are escaped only when uniformQuote is set, whichever the text flag
                // is.
                sb.append(uniformQuote ? "&apos;" : "'");
                break;
            case '\n':
                sb.append(text ? "\n" : "&#10;");
                break;
            case '\r':
                sb.append(text ? "\r" : "&#13;");
                break;
            case '\t':
                sb.append(text ? "\t" : "&#9;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** An attribute for a start tag: a space, the name and the escaped, quoted value. */
    public static String getAttribute(String name, String value) {
        // The leading space lets results be appended straight after a tag name; getAttribute("k",
        // "a\"b") gives  k="a&quot;b", and a null value gives k="".
        return " " + name + "=\"" + toXML(value, false) + "\"";
    }

    public static String getAttribute(String name, boolean value) {
        return getAttribute(name, String.valueOf(value));
    }

    /** An element holding content that is already XML text. */
    public static String createElement(String name, String content) {
        // The content is not escaped; null gives an empty pair of tags.
        return "<" + name + ">" + (content == null ? "" : content) + "</" + name + ">";
    }

    public static String stripNamespace(String name) {
        if (name == null) {
            return null;
        }
        int i = name.indexOf(':');
        // Only the part up to the first colon is removed, so "a:b" gives "b" and "a:b:c" gives
        // "b:c".
        return i < 0 ? name : name.substring(i + 1);
    }

    /** The prefix of a qualified name, or "" when it has none. */
    public static String getPrefix(String name) {
        if (name == null) {
            return "";
        }
        int i = name.indexOf(':');
        return i < 0 ? "" : name.substring(0, i);
    }

    // Parsing

    private static DocumentBuilder createBuilder(boolean ignoreDTD) throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness makes getNamespaceURI and getPrefix, which declareFor uses, work on
        // parsed documents.
        factory.setNamespaceAware(true);
        factory.setValidating(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        if (ignoreDTD) {
            // Every external entity, the external DTD included, resolves to empty input, so
            // nothing is fetched and the declarations it would hold are absent.
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
        }
        return builder;
    }

    public static Document buildDocument(InputSource source) throws IOException, SAXException, ParserConfigurationException {
        return createBuilder(false).parse(source);
    }

    public static Document buildDocument(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        return buildDocument(new InputSource(in));
    }

    public static Document buildDocument(Reader reader) throws IOException, SAXException, ParserConfigurationException {
        return buildDocument(new InputSource(reader));
    }

    public static Document buildDocument(File file) throws IOException, SAXException, ParserConfigurationException {
        // Parsing from a File lets relative system IDs in the document resolve against that file.
        return createBuilder(false).parse(file);
    }

    /** Parses without loading the DTD or other external entities the document names. */
    public static Document buildDocumentIgnoreDTD(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        return createBuilder(true).parse(new InputSource(in));
    }

    /** True when the text is a well-formed document; the flag ignores an external DTD. */
    public static boolean isGoodXML(String s, boolean ignoreDTD) {
        // null, empty or all-whitespace text gives false without parsing.
        if (s == null || s.trim().length() == 0) {
            return false;
        }
        try {
            DocumentBuilder builder = createBuilder(ignoreDTD);
            // DefaultHandler ignores warnings and recoverable errors and throws only on fatal
            // ones, so the result turns false only for a well-formedness failure or another
            // exception.
            builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
            builder.parse(new InputSource(new StringReader(s)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A parse error with its place: "line L, column C: message". */
    public static String getDetailedMessage(SAXParseException e) {
        StringBuffer sb = new StringBuffer();
        if (e.getSystemId() != null) {
            sb.append(e.getSystemId()).append(' ');
        }
        sb.append(XMLConstants.get("line.column.compound", String.valueOf(e.getLineNumber()),
            String.valueOf(e.getColumnNumber())));
        sb.append(": ").append(e.getMessage());
        return sb.toString();
    }

    // Writing

    private static void write(Writer writer, Node node, boolean indent) throws IOException {
        try {
            // A new identity Transformer is made on every call and copies the node unchanged; the
            // indent-amount key is a property of the JDK's built-in transformer.
            Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
            if (indent) {
                t.setOutputProperty(OutputKeys.INDENT, "yes");
                t.setOutputProperty(NL_INDENT_AMOUNT, "2");
            }
            t.transform(new DOMSource(node), new StreamResult(writer));
            // The writer is flushed but not closed, so the caller still owns it.
            writer.flush();
        } catch (TransformerException e) {
            throw new WrappedIOException(e);
        }
    }

    /** The node written as XML text, without an XML declaration; an attribute gives its value. */
    public static String toString(Node node) {
        if (node instanceof Attr) {
            // An attribute yields only its value, not name="value".
            return node.getNodeValue();
        }
        StringWriter sw = new StringWriter();
        try {
            Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(node), new StreamResult(sw));
        } catch (TransformerException e) {
            // A transform failure is logged, not thrown, and whatever text was produced so far is
            // returned, which may be empty.
            AppLogger.logException(e);
        }
        return sw.toString();
    }

    /** Writes the document, indented. */
    /** The nodes of the list written one after another as XML text. */
    public static String toString(NodeList list) {
        StringBuffer sb = new StringBuffer();
        // Each node goes through toString(Node), so attribute nodes in the list contribute their
        // values only.
        for (int i = 0; i < list.getLength(); i++) {
            sb.append(toString(list.item(i)));
        }
        return sb.toString();
    }

    public static void serialize(Writer writer, Document doc) throws IOException {
        // Written indented by two spaces, and with an XML declaration because it is not turned off
        // here; the writer is left open.
        write(writer, doc, true);
    }

    /**
     * The text indented one space a level under a UTF-8 declaration, each namespace declaration on
     * a line of its own, or the text unchanged when it is not well-formed XML.
     */
    public static String attemptBeautify(String s) {
        try {
            Document doc = buildDocument(new StringReader(s));
            // Whitespace-only text is dropped first so that the old line breaks do not pile up
            // with the ones beautify adds.
            removeWhitespaceText(doc.getDocumentElement());
            StringBuffer sb = new StringBuffer(NL_BEAUTIFIED_DECLARATION);
            NodeList children = doc.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                // Looping over the document's children covers comments and processing instructions
                // outside the root as well as the root itself; a DOCTYPE reaches beautify's
                // default case.
                beautify(sb, children.item(i), 0);
            }
            return sb.toString();
        } catch (Exception e) {
            // Any parse or other failure returns the input unchanged, so malformed text passes
            // through as it is.
            return s;
        }
    }

    private static void beautify(StringBuffer sb, Node node, int depth) {
        indent(sb, depth);
        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
            sb.append('<').append(node.getNodeName());
            NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr attr = (Attr) attrs.item(i);
                String name = attr.getName();
                // A namespace declaration goes on its own line, indented depth+2 spaces with at
                // least 3; substring(1) drops the space getAttribute puts in front. For the root
                // at depth 0, xmlns="..." sits on the next line after three spaces.
                if (name.equals(NL_XMLNS) || name.startsWith(NL_XMLNS + ":")) {
                    sb.append('\n');
                    indent(sb, Math.max(depth + 2, 3));
                    sb.append(getAttribute(name, attr.getValue()).substring(1));
                } else {
                    sb.append(getAttribute(name, attr.getValue()));
                }
            }
            NodeList children = node.getChildNodes();
            if (children.getLength() == 0) {
                sb.append("/>\n");
            } else if (children.getLength() == 1 && children.item(0) instanceof Text) {
                sb.append('>').append(toXML(((Text) children.item(0)).getData(), true));
                sb.append("</").append(node.getNodeName()).append(">\n");
            } else {
                // Otherwise each child goes on its own lines one level deeper, and the closing tag
                // lines up with the opening one.
                sb.append(">\n");
                for (int i = 0; i < children.getLength(); i++) {
                    beautify(sb, children.item(i), depth + 1);
                }
                indent(sb, depth);
                sb.append("</").append(node.getNodeName()).append(">\n");
            }
            break;
        case Node.CDATA_SECTION_NODE:
            // CDATA content is copied verbatim, without escaping.
            sb.append("<![CDATA[").append(node.getNodeValue()).append("]]>\n");
            break;
        case Node.TEXT_NODE:
            // Text that sits among other children is trimmed and put on a line of its own.
            sb.append(toXML(node.getNodeValue().trim(), true)).append('\n');
            break;
        case Node.COMMENT_NODE:
            sb.append("<!--").append(node.getNodeValue()).append("-->\n");
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            sb.append("<?").append(node.getNodeName()).append(' ').append(node.getNodeValue()).append("?>\n");
            break;
        default:
            // Other node types, such as a DOCTYPE or an entity reference, produce nothing;
            // removing depth characters takes back the indent appended at the start.
            sb.setLength(sb.length() - depth);
        }
    }

    private static void indent(StringBuffer sb, int n) {
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
    }

    /** A reader of the text indented, or of the text unchanged when it is not well-formed XML. */
    public static Reader attemptBeautify(Reader reader) throws IOException {
        StringWriter sw = new StringWriter();
        char[] buf = new char[4096];
        int n;
        // The whole input is read into memory before parsing, and the reader is closed once it is
        // read.
        while ((n = reader.read(buf)) > 0) {
            sw.write(buf, 0, n);
        }
        reader.close();
        return new StringReader(attemptBeautify(sw.toString()));
    }

    private static void removeWhitespaceText(Node node) {
        NodeList children = node.getChildNodes();
        // Going backwards means removing a child does not shift the indexes, in the live NodeList,
        // of children not yet visited.
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0) {
                node.removeChild(child);
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                removeWhitespaceText(child);
            }
        }
    }

    // Walking

    /** The text a node holds: its own value for text, all descendant text for elements. */
    public static String getText(Node node) {
        if (node == null) {
            return "";
        }
        // Text and CDATA return their own value. Other nodes concatenate the text of their text,
        // CDATA and element children recursively, and comments and processing instructions add
        // nothing, so <a>x<b>y</b><!--c--></a> gives "xy".
        if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
            return node.getNodeValue();
        }
        StringBuffer sb = new StringBuffer();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            short type = child.getNodeType();
            if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE || type == Node.ELEMENT_NODE) {
                sb.append(getText(child));
            }
        }
        return sb.toString();
    }

    public static String getText(Text text) {
        return text.getData();
    }

    /** The text nodes directly under a node. */
    public static Vector getTextChildren(Node node) {
        Vector v = new Vector();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // CDATA sections count too, since CDATASection extends Text.
            if (children.item(i) instanceof Text) {
                v.addElement(children.item(i));
            }
        }
        return v;
    }

    /** The text nodes in document order from start to end, both included (or their first and last text). */
    public static Vector getSpannedTextNodes(Node start, Node end, Document doc) {
        Vector all = new Vector();
        // Gathers every text node of the whole document, CDATA included, in document order.
        collectText(doc, all);
        int from = indexOfSpan(all, start, true);
        int to = indexOfSpan(all, end, false);
        Vector v = new Vector();
        // With texts t0 to t3, a start element enclosing t1 and t2, and end being t3, from is 1
        // and to is 3, giving t1, t2 and t3. A start with no text, or an end before the start,
        // gives an empty vector.
        if (from >= 0 && to >= from) {
            for (int i = from; i <= to; i++) {
                v.addElement(all.elementAt(i));
            }
        }
        return v;
    }

    private static int indexOfSpan(Vector texts, Node node, boolean first) {
        int found = -1;
        for (int i = 0; i < texts.size(); i++) {
            Node t = (Node)texts.elementAt(i);
            // A text matches when it is the node itself or lies below it; when first is set the
            // earliest match is returned, otherwise the last one is kept.
            if (t == node || isAncestor(node, t)) {
                found = i;
                if (first) {
                    return i;
                }
            }
        }
        return found;
    }

    private static boolean isAncestor(Node ancestor, Node node) {
        // The walk starts at the parent, so a node is never its own ancestor.
        for (Node n = node.getParentNode(); n != null; n = n.getParentNode()) {
            if (n == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static void collectText(Node node, Vector v) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Text) {
                v.addElement(child);
            } else {
                // Recurses into every non-text node; comments and processing instructions have no
                // children and add nothing.
                collectText(child, v);
            }
        }
    }

    /** The line the parser recorded for a node, or -1. */
    public static int getLineNumber(Node node) {
        for (Node n = node; n != null; n = n.getParentNode()) {
            // The nearest node at or above the given one that stores an Integer wins, so a text
            // node gets its element's line when it has none of its own.
            Object line = n.getUserData(LINE_KEY);
            if (line instanceof Integer) {
                return ((Integer)line).intValue();
            }
        }
        return -1;
    }

    /** The path of an element from the root, such as "/a/b/c". */
    public static String getPath(Element element) {
        StringBuffer sb = new StringBuffer();
        // Stops at the document node; positions are not recorded, so siblings with the same name
        // share a path, such as "/a/b/c".
        for (Node n = element; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
            sb.insert(0, "/" + n.getNodeName());
        }
        return sb.toString();
    }

    /**
     * Declares on target every namespace prefix used by node or its descendants that target does
     * not see declared, so that target can stand alone.
     */
    public static void declareMissingNamespaces(Node node, Node target) {
        if (!(target instanceof Element)) {
            return;
        }
        // Only an Element can carry namespace declarations, so any other target does nothing.
        declareMissing(node, (Element)target);
    }

    private static void declareMissing(Node node, Element target) {
        if (node instanceof Element) {
            declareFor(node, target);
            NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr attr = (Attr)attrs.item(i);
                // Namespace declaration attributes themselves are skipped; only the names of real
                // attributes need a binding.
                if (!NL_XMLNS.equals(attr.getPrefix()) && !NL_XMLNS.equals(attr.getName())) {
                    declareFor(attr, target);
                }
            }
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                // Every child is visited, but only elements do anything in declareMissing.
                declareMissing(children.item(i), target);
            }
        }
    }

    private static void declareFor(Node node, Element target) {
        String uri = node.getNamespaceURI();
        if (uri == null) {
            return;
        }
        String prefix = node.getPrefix();
        String attrName = prefix == null ? NL_XMLNS : NL_XMLNS + ":" + prefix;
        // A default namespace never applies to attributes, so an attribute without a prefix gets
        // no xmlns declaration.
        if (node instanceof Attr && prefix == null) {
            return;
        }
        // A declaration is added only when neither the target's scope nor its own attributes
        // already bind the prefix, so the first URI seen for a prefix is the one kept.
        if (target.lookupNamespaceURI(prefix) == null && !target.hasAttribute(attrName)) {
            // Namespace declaration attributes must be set in the xmlns namespace.
            target.setAttributeNS("http://www.w3.org/2000/xmlns/", attrName, uri);
        }
    }
}
