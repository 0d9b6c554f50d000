/*
 * Parses the whole XML file into a DOM when constructed, then answers each read by walking the
 * elements with a cursor: current is the element whose children are being read, and next is its
 * next unread child element. Each scalar read takes the next element, checks its tag against the
 * tag derived from the field name and converts its text. startClass, startList, prepareForListItem
 * and readBufferedObject step into a child element and save the outer cursor on two stacks, which
 * endClass, endList and the end of readBufferedObject restore. Elements are matched by position,
 * not looked up by name, so reads must come in exactly the order the matching
 * XMLSerializationOutput wrote them.
 */
package com.ellelia.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import com.ellelia.util.Base64;
import com.ellelia.util.DeserializationListener;
import com.ellelia.util.DeserializationListenerProvider;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.WrappedIOException;

/** SerializationInput that reads a file written by XMLSerializationOutput. */
public class XMLSerializationInput extends SerializationInput implements DeserializationListenerProvider {

    private static final String NL_UTF8 = "UTF-8";
    private static final String NL_TRUE = "true";
    /**
     * This parser feature makes any input that has a DOCTYPE declaration fail to parse, so no DTD
     * or entity it declares is ever read; the failure arrives as a SAXException and is wrapped
     * below.
     */
    private static final String NL_DISALLOW_DOCTYPE = "http://apache.org/xml/features/disallow-doctype-decl";

    private InputStream is;
    private DeserializationListener listener;
    /** The element whose children are being read, and the next child to read. */
    private Element current;
    private Node next;
    /**
     * These two stacks work as a pair: enter pushes the outer current and next together and leave
     * pops both, so they always hold the same number of entries.
     */
    private Stack<Element> parents = new Stack<Element>();
    private Stack<Node> nexts = new Stack<Node>();

    public XMLSerializationInput(InputStream is, DeserializationListener listener) throws IOException {
        this.is = is;
        this.listener = listener;
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(NL_DISALLOW_DOCTYPE, true);
            // The whole stream is parsed here; later reads work only on the tree and never touch
            // the stream again.
            doc = factory.newDocumentBuilder().parse(is);
        } catch (ParserConfigurationException e) {
            throw new WrappedIOException(e);
        } catch (SAXException e) {
            throw new WrappedIOException(e);
        }
        current = doc.getDocumentElement();
        // Whitespace text and other non-element nodes between elements are skipped; null means the
        // root has no child elements.
        next = firstElement(current.getFirstChild());
    }

    public DeserializationListener getDeserializationListener() {
        return listener;
    }

    private static Node firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return n;
    }

    /**
     * The cast holds because next is only ever set from firstElement, which returns an element or
     * null.
     */
    private Element peek() {
        return (Element)next;
    }

    /** Takes the next element, which must have the given tag. */
    private Element take(String tag) throws IOException {
        Element e = peek();
        if (e == null) {
            throw new IOException(XMLConstants.get("missing.element.compound", tag, current.getTagName()));
        }
        if (tag != null && !tag.equals(e.getTagName())) {
            throw new IOException(XMLConstants.get("unexpected.element.compound", e.getTagName(), tag));
        }
        next = firstElement(e.getNextSibling());
        return e;
    }

    /**
     * Saves the cursor of the outer element and starts reading the children of e; leave restores
     * the outer cursor, so the sibling after e is read next.
     */
    private void enter(Element e) {
        parents.push(current);
        nexts.push(next);
        current = e;
        next = firstElement(e.getFirstChild());
    }

    private void leave() {
        current = parents.pop();
        next = nexts.pop();
    }

    private String text(String name) throws IOException {
        Element e = take(XMLSerializationUtil.tagFor(name));
        return text(e);
    }

    /**
     * nil="true" gives null and is checked before the encoding. Text marked enc="base64" is
     * decoded as UTF-8, which undoes how the writer stores text that XML cannot hold; any other
     * text is returned as it stands.
     */
    private static String text(Element e) throws IOException {
        if (NL_TRUE.equals(e.getAttribute(XMLSerializationUtil.NIL))) {
            return null;
        }
        String s = e.getTextContent();
        if (XMLSerializationUtil.BASE64.equals(e.getAttribute(XMLSerializationUtil.ENCODING))) {
            return new String(Base64.decode(s), NL_UTF8);
        }
        return s;
    }

    private int number(String name) throws IOException {
        String s = text(name);
        try {
            // trim allows whitespace around the number, so " 42\n" reads as 42; text that is not a
            // number becomes an IOException through the wrapper.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new WrappedIOException(e);
        }
    }

    public void startClass() throws IOException {
        enter(take(XMLSerializationUtil.CLASS));
    }

    public void endClass() {
        leave();
    }

    public String readClassName() {
        // Reads the type attribute of the Class element that startClass entered, so it is only
        // meaningful after startClass.
        return current.getAttribute(XMLSerializationUtil.TYPE);
    }

    protected int readVersion(boolean wide) throws IOException {
        // wide is ignored, because a version written as decimal text has no fixed width.
        return number(XMLSerializationUtil.VERSION);
    }

    protected boolean hasValue(String name) {
        Element e = peek();
        if (e == null || !e.getTagName().equals(XMLSerializationUtil.tagFor(name))) {
            return false;
        }
        // For a tag made from the name, matching the tag is enough. For a Field element the name
        // attribute tells fields apart, and DOM returns "" for a missing attribute, so a null name
        // matches a Field that has no name attribute.
        return !XMLSerializationUtil.FIELD.equals(e.getTagName())
            || e.getAttribute(XMLSerializationUtil.NAME).equals(name == null ? "" : name);
    }

    public boolean readBoolean(String name) throws IOException {
        // Any text other than exactly "true", including the null of a nil element, reads as false.
        return NL_TRUE.equals(text(name));
    }

    public byte readByte(String name) throws IOException {
        // The writer stores the value already narrowed, so 200 is written as -56 and the cast
        // returns the same -56.
        return (byte)number(name);
    }

    public int readInt(String name) throws IOException {
        return number(name);
    }

    public long readLong(String name) throws IOException {
        try {
            return Long.parseLong(text(name).trim());
        } catch (NumberFormatException e) {
            throw new WrappedIOException(e);
        }
    }

    public double readDouble(String name) throws IOException {
        try {
            return Double.parseDouble(text(name).trim());
        } catch (NumberFormatException e) {
            throw new WrappedIOException(e);
        }
    }

    public String readUTF(String name) throws IOException {
        return text(name);
    }

    public Object readObject(String name) throws IOException, ClassNotFoundException {
        Element e = take(XMLSerializationUtil.tagFor(name));
        if (NL_TRUE.equals(e.getAttribute(XMLSerializationUtil.NIL))) {
            return null;
        }
        // The text is decoded straight from base64 whatever the enc attribute says, because the
        // writer always stores a Java serialization stream as base64 text.
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(e.getTextContent())));
        // The filter is set before readObject, so it applies to every object decoded from this
        // stream.
        ois.setObjectInputFilter(OBJECT_FILTER);
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }

    public int startList(String name) throws IOException {
        Element e = take(XMLSerializationUtil.LIST);
        enter(e);
        try {
            // The item count comes from the size attribute of the List, not from counting its Item
            // children; a missing attribute reads as "", which fails to parse.
            return Integer.parseInt(e.getAttribute(XMLSerializationUtil.SIZE));
        } catch (NumberFormatException ex) {
            throw new WrappedIOException(ex);
        }
    }

    public void prepareForListItem() throws IOException {
        // Each call closes the previous item and opens the next one; on the first call of a list,
        // current is the List itself.
        if (XMLSerializationUtil.ITEM.equals(current.getTagName())) {
            leave();
        }
        enter(take(XMLSerializationUtil.ITEM));
    }

    public void endList() {
        // Leaves any open Item first and then the List, so this works whether or not the list had
        // items.
        if (XMLSerializationUtil.ITEM.equals(current.getTagName())) {
            leave();
        }
        leave();
    }

    public void readBufferedObject(ParasoftExternalizable obj, DeserializationListener objListener)
        throws IOException, ClassNotFoundException {
        // The writer puts a count of 1 before the Buffered element; it is read and thrown away
        // when present, and skipped when absent.
        if (hasValue("")) {
            readInt("");
        }
        enter(take(XMLSerializationUtil.BUFFERED));
        if (objListener != null) {
            // The listener is told about the object before readExternal fills it in.
            objListener.createdObject(obj);
        }
        obj.readExternal(this);
        leave();
    }

    /** Skips the given number of elements. */
    public void skip(int size) throws IOException {
        for (int i = 0; i < size; i++) {
            // Each step drops one sibling element with its whole subtree, whatever its tag, and
            // throws an IOException when fewer elements remain.
            take(null);
        }
    }

    public void close() throws IOException {
        // Closes the stream given to the constructor; its content was already read in full when
        // the object was built.
        is.close();
    }
}
