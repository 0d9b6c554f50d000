/*
 * Builds the XML-specific clients for the wizard's rules: a deep enforcer for each rule, choosers,
 * node and output clients, and field lookups chosen by name. createLookup matches a field name,
 * ignoring case, to a new anonymous XMLLookup. That lookup overrides only the DOM visit methods
 * for the node kinds that carry the field. Only those overrides call setValue, so for any other
 * kind of node the lookup returns null and accepted() reports false. Names starting with '@' read
 * one element attribute. The XMLEnforcer given to the constructor is passed on to both output
 * clients and used by the Line lookup.
 */
package webtool.wizard.xml;

import com.ellelia.util.AppLogger;
import com.ellelia.xml.NodeParentFinder;
import com.ellelia.xml.XMLUtil;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

import webtool.app.WebtoolConstants;
import webtool.wizard.Chooser;
import webtool.wizard.EnforcerClient;
import webtool.wizard.GenericClientCreator;
import webtool.wizard.Lookup;
import webtool.wizard.NodeClient;
import webtool.wizard.OutputClient;
import webtool.wizard.SingleEnforcer;
import webtool.wizard.WizardEnforcer;
import webtool.wizard.WizardOutput;

import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;

public class XMLCreator extends GenericClientCreator {

    /**
     * Message used when a lookup is requested without a field name.
     */
    private final static String STR_NULL_FIELD_REQUIRED = WebtoolConstants.get("null.field.required.by");

    /*
     * Well known lookup fields.
     */
    private final static String NL_PUBLIC_ID  = "PublicId";
    /**
     * All field names below are compared with equalsIgnoreCase in createLookup, so a rule may
     * write them in any case, e.g. "systemid".
     */
    private final static String NL_SYSTEM_ID  = "SystemId";
    private final static String NL_NAME       = "Name";
    private final static String NL_NAMESPACE  = "Namespace";
    private final static String NL_PREFIX     = "Prefix";
    private final static String NL_ATTRIBUTES = "Attributes";
    private final static String NL_ENTITITES  = "Entitites";
    private final static String NL_NOTATIONS  = "Notations";
    private final static String NL_TYPE       = "Type";
    private final static String NL_CONTEXT    = "Context";
    private final static String NL_BODY       = "Body";
    private final static String NL_NEXT       = "Next";
    private final static String NL_PREVIOUS   = "Previous";
    private final static String NL_VALUE      = "Value";
    private final static String NL_TARGET     = "Target";
    private final static String NL_DATA       = "Data";
    private final static String NL_LINE       = "Line";
    private final static String NL_SPECIFIED  = "Specified";

    /**
     * Kept as the XML type because the Line lookup calls getLine on it and both output-client
     * factories take an XMLEnforcer.
     */
    protected XMLEnforcer enforcer;

    /**
     * The constructor links to its enforcer.
     */
    public XMLCreator(XMLEnforcer e) {
        enforcer = e;
    }

    protected SingleEnforcer create(EnforcerClient c) {
        // Each enforcer client gets its own deep enforcer, which walks the searched node's subtree
        // and those of its following siblings.
        return new XMLDeepEnforcer(c);
    }

    public Chooser createChooser(NodeComponent nc) {
        return new XMLChooser(nc);
    }

    /**
     * Internal name.
     */
    public String getName() {
        return "XMLCreator"; //NOI18N
    }

    public Lookup createLookup(String name) {
        // A null name fails at once with the localised message instead of a NullPointerException
        // from equalsIgnoreCase further down.
        if (name == null)
            throw new IllegalArgumentException(STR_NULL_FIELD_REQUIRED);
        if (name.equalsIgnoreCase(NL_PUBLIC_ID)) {
            // Only entity and notation nodes carry public identifiers; on any other node the
            // lookup stays unset.
            return new XMLLookup() {
                public void visit(Entity e) {
                    setValue(e.getPublicId());
                }
                public void visit(Notation e) {
                    setValue(e.getPublicId());
                }
            };
        } else if (name.equalsIgnoreCase(NL_SYSTEM_ID)) {
            return new XMLLookup() {
                public void visit(Entity e) {
                    setValue(e.getSystemId());
                }
                public void visit(Notation e) {
                    setValue(e.getSystemId());
                }
            };
        } else if (name.equalsIgnoreCase(NL_NAME)) {
            // Elements use getLocalName, which DOM leaves null for elements created without
            // namespace support, while attributes use the qualified getName and entity references
            // getNodeName.
            return new XMLLookup() {
                public void visit(Attr e) {
                    setValue(e.getName());
                }
                public void visit(Element e) {
                    setValue(e.getLocalName());
                }
                public void visit(EntityReference e) {
                    setValue(e.getNodeName());
                }
                public void visit(DocumentType t) {
                    setValue(t.getName());
                }
            };
        } else if (name.equalsIgnoreCase(NL_NAMESPACE)) {
            // Either value may be null when the node has no namespace; setValue still marks the
            // lookup accepted, so a null here means "no namespace" rather than "no match".
            return new XMLLookup() {
                public void visit(Attr a) {
                    setValue(a.getNamespaceURI());
                }
                public void visit(Element e) {
                    setValue(e.getNamespaceURI());
                }
            };
        } else if (name.equalsIgnoreCase(NL_PREFIX)) {
            // As with Namespace, a node without a prefix gives an accepted null.
            return new XMLLookup() {
                public void visit(Attr a) {
                    setValue(a.getPrefix());
                }
                public void visit(Element e) {
                    setValue(e.getPrefix());
                }
            };
        } else if (name.equalsIgnoreCase(NL_ATTRIBUTES)) {
            // The value is the element's NamedNodeMap itself; XMLEnforcer.getExposedNode reduces
            // such a map to its first item when it is exposed.
            return new XMLLookup() {
                public void visit(Element element) {
                    setValue(element.getAttributes());
                }
            };
        } else if(name.equalsIgnoreCase(NL_ENTITITES)) {
            // Entities and Notations also yield NamedNodeMaps, handled the same way as Attributes.
            return new XMLLookup() {
                public void visit(DocumentType docType) {
                    setValue(docType.getEntities());
                }
            };
        } else if(name.equalsIgnoreCase(NL_NOTATIONS)) {
            return new XMLLookup() {
                public void visit(DocumentType docType) {
                    setValue(docType.getNotations());
                }
            };
        } else if(name.equalsIgnoreCase(NL_TYPE)) {
            // Moves from a Document to its DocumentType, which is null when the document has no
            // DOCTYPE.
            return new XMLLookup() {
                public void visit(Document doc) {
                    setValue(doc.getDoctype());
                }
            };
        } else if(name.equalsIgnoreCase(NL_CONTEXT)) {
            return new XMLLookup() {
                // doVisit is overridden instead of a typed visit, so every Node kind is handled;
                // the parent comes from NodeParentFinder, not from getParentNode.
                public void doVisit(Object obj) {
                    if (obj instanceof Node) {
                        NodeParentFinder finder = new NodeParentFinder((Node)obj);
                        setValue(finder.getParent());
                    }
                }
            };
        } else if(name.equalsIgnoreCase(NL_BODY)) {
            // Body depends on the node kind: documents and elements give their first child node,
            // while comments and text nodes give their character content as a String.
            return new XMLLookup() {
                public void visit(Document doc) {
                    setValue(doc.getFirstChild());
                }
                public void visit(Element element) {
                    setValue(element.getFirstChild());
                }
                public void visit(Comment e) {
                    setValue(e.getData());
                }
                public void visit(Text text) {
                    setValue(text.getNodeValue());
                }
            };
        } else if(name.equalsIgnoreCase(NL_NEXT)) {
            return new XMLLookup() {
                // Works on any node; at the last sibling getNextSibling gives null, which is still
                // set and accepted.
                public void doVisit(Object obj) {
                    if (obj instanceof Node) {
                        Node node = (Node)obj;
                        setValue(node.getNextSibling());
                    }
                }
            };
        } else if(name.equalsIgnoreCase(NL_PREVIOUS)) {
            return new XMLLookup() {
                // The mirror of Next: on a first child the value is an accepted null.
                public void doVisit(Object obj) {
                    if (obj instanceof Node) {
                        Node node = (Node)obj;
                        setValue(node.getPreviousSibling());
                    }
                }
            };
        } else if(name.equalsIgnoreCase(NL_VALUE)) {
            return new XMLLookup() {
                public void visit(Attr e) {
                    setValue(e.getValue());
                }
                // If XMLUtil.toString rejects the reference, the exception is only logged and
                // setValue is never reached, so the lookup reports not accepted.
                public void visit(EntityReference e) {
                    try {
                        setValue(XMLUtil.toString(e));
                    } catch (IllegalArgumentException ex) {
                        AppLogger.logException(ex);
                    }
                }
            };
        } else if(name.equalsIgnoreCase(NL_TARGET)) {
            return new XMLLookup() {
                public void visit(ProcessingInstruction e) {
                    setValue(e.getTarget());
                }
            };
        } else if(name.equalsIgnoreCase(NL_DATA)) {
            // Data is available on processing instructions, comments and text nodes, and gives
            // their character data in each case.
            return new XMLLookup() {
                public void visit(ProcessingInstruction e) {
                    setValue(e.getData());
                }
                public void visit(Comment e) {
                    setValue(e.getData());
                }
                public void visit(Text e) {
                    setValue(e.getData());
                }
            };
        } else if(name.equalsIgnoreCase(NL_LINE)) {
            return new XMLLookup() {
                public void doVisit(Object node) {
                    int line = enforcer.getLine(node);
                    if (line > 0)
                        setValue(new Integer(line));
                }
            };
        } else if(name.equalsIgnoreCase(NL_SPECIFIED)) {
            return new XMLLookup() {
                public void visit(Attr at) {
                    // Wraps getSpecified, which in DOM is false for attributes filled in from a
                    // DTD default rather than written in the document.
                    setValue(new Boolean(at.getSpecified()));
                }
            };
        } else if (name.startsWith("@")) { //NOI18N
            final String attributeName = name.substring(1);
            return new XMLLookup() {
                public void visit(Element e) {
                    String value = null;
                    // Checking hasAttribute first tells an absent attribute apart from one present
                    // with an empty value: absent gives null, yet the lookup is still accepted.
                    if (e.hasAttribute(attributeName)) {
                        value = e.getAttribute(attributeName);
                    }
                    setValue(value);
                }
            };
        } else
            throw new IllegalArgumentException(WebtoolConstants.get("cannot.find.field.compound2", name));
    }

    /**
     * Create a node client from a node component.
     */
    protected NodeClient createNodeClient(NodeComponent nc, Lookup lookup) {
        NodeClient client = null;
        String name = nc.getName();
        // The constant is the receiver, so a null component name safely takes the else branch;
        // only the Context field gets the client built without the lookup.
        if (NL_CONTEXT.equalsIgnoreCase(name)) {
            client = new XMLContextClient(nc, this);
        } else {
            // Every other field uses the visitor-based client, which receives the lookup made for
            // this component.
            client = new XMLVisitorNodeLookup(nc, this, lookup);
        }
        return client;
    }

    /**
     * Create an output client from an output component.
     */
    protected OutputClient createOutputClient(OutputComponent c) {
        // The output client gets the XML enforcer so it can turn nodes into line numbers and
        // resolve fields through it.
        return new XMLOutputClient(enforcer, c, this);
    }

    /**
     * Create an output client from an output component and an output.
     */
    protected OutputClient createOutputClient(OutputComponent c, WizardOutput output) {
        // Same as above, with the given WizardOutput passed along as well.
        return new XMLWizardOutputClient(enforcer, c, this, output);
    }

    /**
     * Obtains the enforcer.
     */
    public WizardEnforcer getEnforcer() {
        return enforcer;
    }

}
