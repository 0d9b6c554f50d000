/*
 * Node client that applies a node component to XML. visit walks the given node, its later
 * siblings, or an enumeration's elements with a traversal that passes each chooser-accepted node
 * to foreach. directAcceptIgnoringTriggers reduces its input to one node and passes it to accept2
 * when the chooser accepts it. Unless the client is indirect, inputs are first exposed through the
 * enforcer.
 */
package webtool.wizard.xml;

import com.ellelia.xml.XMLTraversal;
import com.ellelia.xml.XMLVisitor;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

import webtool.wizard.RuleCreator;
import webtool.wizard.VisitorException;
import webtool.wizard.VisitorNodeClient;
import webtool.wizard.WizardEnforcer;

import wizard.rule.NodeComponent;

/**
 * A node client that uses a visitor to traverse XML nodes.
 */
public class XMLVisitorNodeClient extends VisitorNodeClient {

    XMLChooser chooser;
    private XMLVisitor visitor;

    protected WizardEnforcer enforcer;

    public XMLVisitorNodeClient(NodeComponent nc, RuleCreator ec) {
        super(nc, ec);
        enforcer = ec.getEnforcer();
        chooser = new XMLChooser(nc);
        // The callback cannot throw InterruptedException, so interrupts are wrapped in
        // VisitorException and visit unwraps them.
        visitor = new XMLTraversal() {
            public boolean action(Node n) {
                try {
                    if (chooser.accept(n)) {
                        foreach(n);
                    }
                    return true;
                } catch (InterruptedException e) {
                    throw new VisitorException(e);
                }
            }
        };
    }

    /**
     * A replacement visitor is used by visit in place of the chooser-filtering traversal;
     * directAcceptIgnoringTriggers does not use it.
     */
    protected void setVisitor(XMLVisitor v) {
        visitor = v;
    }

    //******************************

    public boolean directAcceptIgnoringTriggers(Object inNode) throws InterruptedException {

        // get element to process
        Object fetchedNode = getNode(inNode);
        Node node = null;
        // Collections are reduced to their first element: the first item of a Vector or an
        // Enumeration, if it is a Node, otherwise null. Reading an Enumeration uses up that item.
        if (fetchedNode instanceof Node)
            node = (Node)fetchedNode;
        else if (fetchedNode instanceof Vector) {
            Vector v = (Vector)fetchedNode;
            if (!v.isEmpty() && v.firstElement() instanceof Node)
                node = (Node)v.firstElement();
        } else if (fetchedNode instanceof Enumeration) {
            Enumeration enumr = (Enumeration)fetchedNode;
            if (enumr.hasMoreElements()) {
                Object o = enumr.nextElement();
                if (o instanceof Node)
                    node = (Node)o;
            }
        }

        // accept element
        boolean ret = false;
        if (chooser.accept(node))
            ret = accept2(node);
        return ret;
    };

    /**
     * try to find first Node for given object
     */
    public Object getNode(Object obj) {
        // Indirect clients see the raw object. Otherwise the enforcer's getExposedNode decides,
        // which for XMLEnforcer turns a NamedNodeMap into its first item.
        if (indirect)
            return obj;
        else
            return enforcer.getExposedNode(obj);
    }

    //******************************

    public void visit(Object n) throws InterruptedException {
        try {
            n = getNode(n);
            // Each element of an enumeration is visited, but not its siblings. A single node is
            // followed by all of its later siblings.
            if (n instanceof Enumeration) {
                Enumeration e = (Enumeration)n;
                while (e.hasMoreElements())
                    visitor.doVisit(e.nextElement());
                return;
            }
            visitor.doVisit(n);
            if (n instanceof Node) {
                Node node = (Node)n;
                while ((node = node.getNextSibling()) != null)
                    visitor.doVisit(node);
            }
        } catch (VisitorException e) {
            throw e.getInterrupt();
        }
    }

    //******************************

}
