package com.ellelia.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/** Calls the visit method for the kind of a DOM node; subclasses handle the kinds they care about. */
public abstract class XMLVisitor {

    /**
     * Visits the object when it is a DOM node, or each node of a node map such as an element's attributes; other
     * objects are not visited. It is the one entry point, so a subclass that overrides it sees every visit.
     */
    public void doVisit(Object obj) {
        if (obj instanceof NamedNodeMap) {
            NamedNodeMap map = (NamedNodeMap)obj;
            for (int i = 0; i < map.getLength(); i++) {
                doVisit((Object)map.item(i));
            }
            return;
        }
        if (!(obj instanceof Node)) {
            return;
        }
        Node node = (Node)obj;
        switch (node.getNodeType()) {
        case Node.DOCUMENT_NODE:
            visit((Document)node);
            break;
        case Node.DOCUMENT_TYPE_NODE:
            visit((DocumentType)node);
            break;
        case Node.ATTRIBUTE_NODE:
            visit((Attr)node);
            break;
        case Node.CDATA_SECTION_NODE:
            visit((CDATASection)node);
            break;
        case Node.ELEMENT_NODE:
            visit((Element)node);
            break;
        case Node.TEXT_NODE:
            visit((Text)node);
            break;
        case Node.COMMENT_NODE:
            visit((Comment)node);
            break;
        case Node.ENTITY_REFERENCE_NODE:
            visit((EntityReference)node);
            break;
        case Node.ENTITY_NODE:
            visit((Entity)node);
            break;
        case Node.NOTATION_NODE:
            visit((Notation)node);
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            visit((ProcessingInstruction)node);
            break;
        default:
            break;
        }
    }

    // Each kind is ignored unless a subclass handles it.

    public void visit(Document document) {
    }

    public void visit(DocumentType documentType) {
    }

    public void visit(Attr attr) {
    }

    public void visit(CDATASection cdataSection) {
    }

    public void visit(Element element) {
    }

    public void visit(Text text) {
    }

    public void visit(Comment comment) {
    }

    public void visit(EntityReference entityReference) {
    }

    public void visit(Entity entity) {
    }

    public void visit(Notation notation) {
    }

    public void visit(ProcessingInstruction processingInstruction) {
    }
}
