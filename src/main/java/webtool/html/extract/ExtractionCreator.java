/*
 * Builds XPath expressions for DOM nodes and wraps them in Extraction objects. createXPath walks
 * upward from a node, going from attributes to their owner elements and otherwise to parents, and
 * prepends one segment per node. It stops early with a "//" path at the first terminating node
 * whose path matches exactly one node in the document from ExtractionUtil.createDocument;
 * otherwise it ends at the root with an absolute "/" path. createPossibleExtractions uses that
 * path as a base for one extraction per text child and original attribute. createDocument caches a
 * parsed clean HTML document in the user's aux data, and resetHTML drops that cache.
 */
package webtool.html.extract;

import com.ellelia.html.HTMLData;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

import webtool.site.AuxDataHolder;

/**
 * The main class for creating xpaths for extractions.
 * You can modify this to change the behavior of extraction xpath creation.
 *
 */
public class ExtractionCreator {
    /**
      * The node name we use for storing the transformation index.
      */
    public static final String NL_LOCATION = "locationindex";

    private static final String NL_BODY = "body";
    private static final String NL_CLEAN_HTML = "cleanHTML"; //$NON-NLS-1$

    private static final String NL_FORM = "form";
    private static final String NL_ID = "id";
    private static final String NL_NAME = "name";
    private static final String NL_TABLE = "table";
    private static final String NL_TEXT = "text()";

    /**
     * These are public static switches shared by every creator. When both are on, id is checked
     * before name.
     */
    public static boolean USE_ID = true;
    public static boolean USE_NAME = false;

    protected ExtractionUser user;

    public ExtractionCreator(ExtractionUser user) {
        this.user = user;
    }

    public Extraction createExtraction(Node node) {
        return new Extraction(node, user);
    }

    public Extraction createExtraction(Node node, String xpath) {
        return new Extraction(node, xpath, user);
    }

    public Extraction createEmptyExtraction() {
        return new Extraction("", "", "");
    }

    /**
      * Given a node, calculates the Vector of possible extractions.
      */
    public Vector createPossibleExtractions(Node node) {
        Vector extractions = new Vector();

        Iterator it = XMLUtil.getTextChildren(node).iterator();

        // Each candidate path is the node's path plus "text()" or "@attr". For example, a td
        // holding two text nodes yields ".../td/text()[1]" and ".../td/text()[2]"; a single text
        // node gets no index.
        String baseXPath = createXPath(node) + '/';
        Text text;
        while (it.hasNext()) {
            text = (Text) it.next();
            extractions.add(createExtraction(text, baseXPath + createSegment(text)));
        }

        Attr attr;
        // Text extractions come first in the returned Vector, followed by attribute extractions,
        // each group in iteration order.
        it = ExtractionUtil.getOriginalAttributes(node).iterator();
        while (it.hasNext()) {
            attr = (Attr) it.next();
            extractions.add(createExtraction(attr, baseXPath + createSegment(attr)));
        }

        return extractions;
    }

    /**
     * Generates an XPath that uniquely identifies the node.
     */
    public String createXPath(Node node) {
        if (node == null) {
            return null;
        }

        String xpath = null;
        Node temp = node;

        // Uniqueness of "//" candidates is tested against this document.
        Document doc = ExtractionUtil.createDocument(user, node);

        while (temp != null) {
            String segment = createSegment(temp);

            if (xpath != null) {
                xpath = segment + '/' + xpath;
            }
            else {
                xpath = segment;
            }

            // Example: for a td inside an id-less table, the walk builds "td", then "tr[2]/td",
            // then "table/tr[2]/td". The table is terminating, so "//table/tr[2]/td" is returned
            // if exactly one node matches; otherwise the walk continues upward.
            if (isTerminatingNode(temp) && ExtractionUtil.isUnique("//" + xpath, doc)) {
                // we found the most-specific node that is uniquely identifed by some attribute value - we can end here
                return "//" + xpath;
            }

            // Reaching a node whose parent is null or the Document yields an absolute path.
            if (isRoot(temp)) {
                return '/' + xpath;
            }

            // DOM attributes have no parent node, so the walk steps to the owning element instead.
            if (temp instanceof Attr) {
                temp = ((Attr) temp).getOwnerElement();
            }
            else {
                temp = temp.getParentNode();
            }
        }
        // Reached when the walk runs out of nodes without hitting a root, for example an attribute
        // with no owner element.
        return null;
    }

    public Document createDocument(Node node) {
        // If the user is an AuxDataHolder, the cached document under "cleanHTML" is reused.
        // Otherwise, an HTMLExtractionUser's indexed HTML is parsed and cached. IO and parse
        // errors are logged and yield null, as does a user that fits neither case.
        Document cleanHTML = null;

        AuxDataHolder holder = null;

        if (user instanceof AuxDataHolder) {
            holder = (AuxDataHolder) user;

            TransientAuxDocument auxDoc = (TransientAuxDocument) holder.getData(NL_CLEAN_HTML);
            if (auxDoc != null) {
                cleanHTML = auxDoc.getDocument();
            }
        }

        if (user instanceof HTMLExtractionUser && cleanHTML == null) {
            try {
                HTMLData data = ((HTMLExtractionUser) user).getIndexedHTMLData();
                if (data != null) {
                    cleanHTML = ExtractionUtil.createDocumentFromStream(data.getStream(), data.getEncoding());

                    if (holder != null) {
                        holder.putData(NL_CLEAN_HTML, new TransientAuxDocument(cleanHTML));
                    }
                }
            }
            catch (IOException ioe) {
                AppLogger.logException(ioe);
            }
            catch (SAXException saxe) {
                AppLogger.logException(saxe);
            }
        }

        return cleanHTML;
    }

    /**
     * After the cache is cleared, the next createDocument call parses the HTML again.
     */
    public void resetHTML() {
        if (user instanceof AuxDataHolder) {
            ((AuxDataHolder) user).clearData(NL_CLEAN_HTML);
        }
    }

    // PRIVATE METHODS

    private String createSegment(Node node) {
        // Attributes become "@name" and text nodes "text()" plus an index. Elements become
        // "tag[@id='v']" when USE_ID is on and the element has an id, else "tag[@name='v']" when
        // USE_NAME is on and it has a name, else the tag plus a positional index.
        if (node instanceof Attr) {
            return '@' + getXPathSegment(node);
        }
        else if (node instanceof Text) {
            return NL_TEXT + getIndexString(node);
        }

        String id = ExtractionUtil.getAttributeValue(node, NL_ID);
        String name = ExtractionUtil.getAttributeValue(node, NL_NAME);

        if (USE_ID && id != null) {
            return getAttrIdentifiedSegment(node, NL_ID, id);
        }

        if (USE_NAME && name != null) {
            return getAttrIdentifiedSegment(node, NL_NAME, name);
        }

        return getXPathSegment(node) + getIndexString(node);
    }

    private boolean isTerminatingNode(Node node) {
        // This only marks a candidate stopping point; createXPath still requires the resulting
        // "//" path to be unique.
        if (
            (USE_ID && ExtractionUtil.getAttributeValue(node, NL_ID) != null) ||
            (USE_NAME && ExtractionUtil.getAttributeValue(node, NL_NAME) != null)
        ){
            return true;
        }

        String name = node.getNodeName();

        // Table, form and body are matched case-insensitively.
        if (StringUtil.equalsIgnoreCase(name, NL_TABLE) ||
            StringUtil.equalsIgnoreCase(name, NL_FORM) ||
            StringUtil.equalsIgnoreCase(name, NL_BODY)) {
                // these nodes are unique - so if id or name were not present terminate here
                return true;
            }

        return false;
    }

    private boolean isRoot(Node node) {
        if (!(node instanceof Attr)) {
            Node parent = node.getParentNode();
            // A child of the Document counts as root, so the top element never gets an index and
            // ends the walk.
            if (parent == null || parent instanceof Document) {
                return true;
            }
        }

        return false;
    }

    private String getXPathSegment(Node node) {
        StringBuffer sb = new StringBuffer();

        // When Extraction.strictXPath is set, the node's namespace URI and a colon are prepended
        // to its name.
        if (Extraction.strictXPath) {
            String namespace = node.getNamespaceURI();

            if (namespace != null && namespace.length() > 0){
                sb.append(namespace + ':');
            }
        }

        sb.append(node.getNodeName());

        return sb.toString();
    }

    private String getIndexString(Node node) {
        int elemIndex = getIndex(node);

        // getIndex returns -1 for roots and for nodes with no same-named siblings, so those get no
        // "[n]".
        if (elemIndex > 0) {
            return "[" + elemIndex + "]";
        }

        return "";
    }

    private String getAttrIdentifiedSegment(Node node, String name, String value) {
        StringBuffer sb = new StringBuffer();
        sb.append(getXPathSegment(node));
        sb.append("[@");
        sb.append(name);
        sb.append("='");
        sb.append(value);
        sb.append("']");
        return sb.toString();
    }

    /**
     * Gives the node's 1-based position among same-named siblings. For siblings td, #text,
     * td(node), td, the count moves from 1 to 2 at the first td, the node gets 2, and the last td
     * raises the count to 3, so the result is 2. A node whose name is unique among its siblings
     * gets -1. Only text and element nodes are passed here.
     */
    private int getIndex(Node node) {
        boolean repeated = false;

        int elemIndex = -1;

        if (isRoot(node)) {        // if its the root then index is -1
            return elemIndex;
        }

        Node parent = node.getParentNode();
        NodeList siblings = parent.getChildNodes();
        Node sibling;
        int num = 1;

        for (int i = 0; i < siblings.getLength(); i++){
            sibling = siblings.item(i);
            if (sibling.getNodeName().equals(node.getNodeName()) && sibling != node) {
                // check if any of the siblings have the same name so we dont print index unnecessarily

                repeated = true;
                num++;
            }
            else if (sibling == node) {
                elemIndex = num;
            }
        }

        if (!repeated) {
            return -1;
        }

        return elemIndex;
    }
}
