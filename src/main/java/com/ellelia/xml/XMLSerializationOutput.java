/*
 * Builds a DOM tree in memory as the serializer calls arrive and writes it to the stream only on
 * close. current is the node that new elements are appended to: open appends a new element, makes
 * it current and pushes the old current on parents, and close(tag) pops back out past the nearest
 * open element with that tag. Scalars become leaf elements named after the field, holding text or,
 * when the text has characters XML cannot hold, base64 of its UTF-8 bytes. Buffered writes collect
 * in a document fragment that is spliced into the tree when buffering stops. The element layout
 * matches the order in which XMLSerializationInput reads values back.
 */
package com.ellelia.xml;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.ellelia.util.Base64;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializationOutputContext;
import com.ellelia.util.WrappedIOException;

/**
 * SerializationOutput that writes a readable XML file: an element per class, version, list and
 * named value; written when closed.
 */
public class XMLSerializationOutput extends SerializationOutput {

    private static final String NL_UTF8 = "UTF-8";
    private static final String NL_TRUE = "true";

    private OutputStream os;
    private Document doc;
    private Node current;
    private Stack<Node> parents = new Stack<Node>();
    /**
     * Holds the node to return to after each startBufferingWrites, one entry for each call still
     * open.
     */
    private Stack<Node> held = new Stack<Node>();
    /**
     * Makes close write the file only once; later calls return at once.
     */
    private boolean closed;

    public XMLSerializationOutput(OutputStream os, SerializationOutputContext context) throws IOException {
        this.os = os;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new WrappedIOException(e);
        }
        // A null context or a context without a root name gives the DEFAULT_ROOT element name.
        String rootName = context == null || context.getRootName() == null
            ? XMLSerializationUtil.DEFAULT_ROOT : context.getRootName();
        Element root = doc.createElement(rootName);
        if (context != null && context.getProductVersion() != null) {
            root.setAttribute(XMLSerializationUtil.PRODUCT_VERSION, context.getProductVersion());
        }
        if (context != null && context.getServicePackVersion() != null) {
            root.setAttribute(XMLSerializationUtil.SP_VERSION, context.getServicePackVersion());
        }
        doc.appendChild(root);
        current = root;
    }

    /**
     * Appends the new element under current and descends into it; every open must be matched by a
     * close with the same tag.
     */
    private Element open(String tag) {
        Element e = doc.createElement(tag);
        current.appendChild(e);
        parents.push(current);
        current = e;
        return e;
    }

    private void close(String tag) throws IOException {
        // Unwinds any elements still open inside the one being closed. For a list with an open
        // Item, endList calls close(LIST): current is Item, so it pops to List, the loop stops,
        // and the pop below moves to the List's parent. The loop also stops at a non-element
        // current, such as a buffering fragment.
        while (current instanceof Element && !tag.equals(((Element)current).getTagName()) && !parents.empty()) {
            current = parents.pop();
        }
        if (parents.empty()) {
            // An empty stack means the unwinding has reached the root with no enclosing node left
            // to return to.
            throw new IOException(XMLConstants.get("unbalanced.close.compound", tag, null));
        }
        current = parents.pop();
    }

    private Element value(String name, String text) {
        String tag = XMLSerializationUtil.tagFor(name);
        Element e = doc.createElement(tag);
        // A name that cannot serve as a tag goes into a Field element with a name attribute:
        // value("my field", "x") gives <Field name="my field">x</Field>, while value("count", "3")
        // gives <count>3</count>. An empty name gives name="".
        if (XMLSerializationUtil.FIELD.equals(tag) && name != null) {
            e.setAttribute(XMLSerializationUtil.NAME, name);
        }
        // null is stored as nil="true" with no text, which the reader turns back into null.
        if (text == null) {
            e.setAttribute(XMLSerializationUtil.NIL, NL_TRUE);
        } else if (XMLSerializationUtil.isXMLText(text)) {
            e.appendChild(doc.createTextNode(text));
        } else {
            try {
                e.setAttribute(XMLSerializationUtil.ENCODING, XMLSerializationUtil.BASE64);
                e.appendChild(doc.createTextNode(Base64.encode(text.getBytes(NL_UTF8))));
            } catch (java.io.UnsupportedEncodingException ex) {
                // The Java platform always supports UTF-8, so this is not reached.
                throw new IllegalStateException(ex);
            }
        }
        current.appendChild(e);
        return e;
    }

    protected void openClass(Object obj) {
        open(XMLSerializationUtil.CLASS);
    }

    protected void closeClass() throws IOException {
        close(XMLSerializationUtil.CLASS);
    }

    protected void writeClassName(String className) {
        // After openClass, current is the new Class element; while writes are buffered, current is
        // a fragment and no type is recorded.
        if (current instanceof Element) {
            ((Element)current).setAttribute(XMLSerializationUtil.TYPE, className);
        }
    }

    protected void writeVersion(int version, boolean wide) {
        value(XMLSerializationUtil.VERSION, String.valueOf(version));
    }

    public void writeBoolean(boolean b, String name) {
        value(name, String.valueOf(b));
    }

    public void writeByte(int b, String name) {
        // The int is narrowed before it is written, so 200 is written as "-56", which is the value
        // the reader returns.
        value(name, String.valueOf((byte)b));
    }

    public void writeInt(int i, String name) {
        value(name, String.valueOf(i));
    }

    public void writeLong(long l, String name) {
        value(name, String.valueOf(l));
    }

    public void writeDouble(double d, String name) {
        value(name, String.valueOf(d));
    }

    public void writeUTF(String s, String name) {
        value(name, s);
    }

    public void writeObject(Object obj, String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bytes);
        oos.writeObject(obj);
        oos.close();
        // The Java serialization bytes become base64 text, which always passes isXMLText, so value
        // stores it plainly; the attribute is set afterwards so the element still carries
        // enc="base64".
        Element e = value(name, Base64.encode(bytes.toByteArray()));
        e.setAttribute(XMLSerializationUtil.ENCODING, XMLSerializationUtil.BASE64);
    }

    public void startList(String name, int size) {
        Element e = open(XMLSerializationUtil.LIST);
        if (name != null) {
            e.setAttribute(XMLSerializationUtil.NAME, name);
        }
        // The size is recorded when the list starts, and the reader takes its item count from this
        // attribute.
        e.setAttribute(XMLSerializationUtil.SIZE, String.valueOf(size));
    }

    public void prepareForListItem() throws IOException {
        // Closes the previous Item before opening the next one, so items end up as siblings under
        // the List.
        if (current instanceof Element && XMLSerializationUtil.ITEM.equals(((Element)current).getTagName())) {
            close(XMLSerializationUtil.ITEM);
        }
        open(XMLSerializationUtil.ITEM);
    }

    public void endList() throws IOException {
        close(XMLSerializationUtil.LIST);
    }

    /** Writes a count of one element, then the object inside a Buffered element. */
    public void writeBufferedObject(ParasoftExternalizable obj) throws IOException {
        // The count of 1 goes into a Field with an empty name, which readBufferedObject on the
        // reading side consumes when present.
        writeInt(1, "");
        open(XMLSerializationUtil.BUFFERED);
        obj.writeExternal(this);
        close(XMLSerializationUtil.BUFFERED);
    }

    public void startBufferingWrites() {
        held.push(current);
        parents.push(current);
        // Later writes go into a detached fragment. The old current is also pushed on parents, so
        // close calls inside the buffered section cannot unwind past it.
        current = doc.createDocumentFragment();
    }

    public void stopBufferingWrites() {
        Node fragment = current;
        current = held.pop();
        parents.pop();
        // Appending a fragment moves all of its children, in order, into the saved node and leaves
        // the fragment empty; with nested buffering, an inner fragment lands inside the outer one.
        current.appendChild(fragment);
    }

    public void flush() throws IOException {
        // Only the stream is flushed; the tree is written at close, so none of it reaches the
        // stream here.
        os.flush();
    }

    /** Writes the document, one element a line, and closes the stream. */
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            // Writes the declaration and then the tree; os is closed in the finally block even
            // when writing fails.
            Writer w = new BufferedWriter(new OutputStreamWriter(os, NL_UTF8));
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            write(w, doc.getDocumentElement(), "");
            w.flush();
        } finally {
            os.close();
        }
    }

    /**
     * Writes one element per line, indented one space per level, with its attributes in DOM order;
     * an element with no children is written self-closed.
     */
    private static void write(Writer w, Element e, String indent) throws IOException {
        w.write(indent);
        w.write('<');
        w.write(e.getTagName());
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            w.write(XMLUtil.getAttribute(a.getNodeName(), a.getNodeValue()));
        }
        Node child = e.getFirstChild();
        if (child == null) {
            w.write("/>\n");
        } else if (child.getNodeType() == Node.TEXT_NODE) {
            w.write('>');
            w.write(XMLUtil.toXML(e.getTextContent(), true));
            w.write("</" + e.getTagName() + ">\n");
        } else {
            w.write(">\n");
            for (; child != null; child = child.getNextSibling()) {
                // Children that are not elements are not written when the element holds elements.
                if (child instanceof Element) {
                    write(w, (Element)child, indent + " ");
                }
            }
            w.write(indent + "</" + e.getTagName() + ">\n");
        }
    }
}
