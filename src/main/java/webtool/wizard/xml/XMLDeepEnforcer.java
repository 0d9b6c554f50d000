/*
 * Runs one rule's enforcer client over XML: the searched node, and then each of its following
 * siblings, is walked by an XMLTraversal. Each node the traversal reaches is passed to the
 * client's acceptIgnoringTriggers.
 */
package webtool.wizard.xml;

import com.ellelia.xml.XMLTraversal;

import org.w3c.dom.Node;

import webtool.wizard.EnforcerClient;
import webtool.wizard.SingleEnforcer;
import webtool.wizard.VisitorException;

public class XMLDeepEnforcer extends SingleEnforcer {

    /**
     * The traversal callback cannot throw InterruptedException, so interrupts leave it wrapped in
     * VisitorException and search unwraps and rethrows them.
     */
    private XMLTraversal visitor; {
        visitor = new XMLTraversal() {
            public boolean action(Node n) {
                try {
                    getTarget().acceptIgnoringTriggers(n);
                    return true;
                } catch (InterruptedException e) {
                    throw new VisitorException(e);
                }
            }
        };
    }

    XMLDeepEnforcer(EnforcerClient c) {
        super(c);
    }

    public void search(Object inData) throws InterruptedException {
        try {
            visitor.doVisit(inData);
            if (inData instanceof Node) {
                Node n = (Node)inData;
                // Later siblings are walked too, so searching a first child covers the whole run
                // of siblings; earlier siblings are not visited.
                while ((n = n.getNextSibling()) != null)
                    visitor.doVisit(n);
            }
        } catch (VisitorException e) {
            throw e.getInterrupt();
        }
    }
}
