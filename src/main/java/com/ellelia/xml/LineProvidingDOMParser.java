/*
 * Extends the Xerces DOM parser to store the line and column of each element and text node as DOM
 * user data under XMLUtil's keys. The static getters read these values back. The locator given to
 * startDocument is kept and is queried after the superclass has built each node. The recorded
 * numbers are therefore the locator's position at that parse event.
 */
package com.ellelia.xml;

import org.apache.xerces.dom.NodeImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLParserConfiguration;
import org.w3c.dom.Node;

import com.ellelia.util.AppLogger;

/** A DOM parser that records on each element and text node the line and column it starts at. */
public class LineProvidingDOMParser extends DOMParser {

    private static final String NL_DEFER_NODE_EXPANSION = "http://apache.org/xml/features/dom/defer-node-expansion";

    private XMLLocator locator;

    public LineProvidingDOMParser() {
        super();
        init();
    }

    public LineProvidingDOMParser(XMLParserConfiguration config) {
        super(config);
        init();
    }

    private void init() {
        try {
            // Deferred expansion is turned off so that nodes are built while the callbacks run and
            // fCurrentNode refers to them.
            setFeature(NL_DEFER_NODE_EXPANSION, false);
        } catch (org.xml.sax.SAXException e) {
            AppLogger.logException(e);
        }
    }

    public void startDocument(XMLLocator loc, String encoding, NamespaceContext context, Augmentations augs)
        throws XNIException {
        this.locator = loc;
        super.startDocument(loc, encoding, context, augs);
    }

    public void startElement(QName element, XMLAttributes attributes, Augmentations augs) throws XNIException {
        super.startElement(element, attributes, augs);
        // Marking after super.startElement means fCurrentNode is already the new element.
        mark(fCurrentNode);
    }

    public void characters(XMLString text, Augmentations augs) throws XNIException {
        super.characters(text, augs);
        if (fCurrentNode != null) {
            // The text just added is the last child of the current node. When several characters
            // calls extend one text node, mark keeps the position from the first call.
            mark(fCurrentNode.getLastChild());
        }
    }

    private void mark(Node node) {
        // The check on LINE_KEY keeps the first recorded position. Non-NodeImpl nodes, and a parse
        // with no locator, are left unmarked, and the getters then return -1.
        if (node instanceof NodeImpl && locator != null && node.getUserData(XMLUtil.LINE_KEY) == null) {
            node.setUserData(XMLUtil.LINE_KEY, new Integer(locator.getLineNumber()), null);
            node.setUserData(XMLUtil.COLUMN_KEY, new Integer(locator.getColumnNumber()), null);
        }
    }

    /** The line the node starts at, or -1 when it was not recorded. */
    public static int getLineNumber(NodeImpl node) {
        Object line = node.getUserData(XMLUtil.LINE_KEY);
        return line instanceof Integer ? ((Integer)line).intValue() : -1;
    }

    public static int getColumnNumber(NodeImpl node) {
        Object col = node.getUserData(XMLUtil.COLUMN_KEY);
        return col instanceof Integer ? ((Integer)col).intValue() : -1;
    }
}
