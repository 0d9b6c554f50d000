/*
 * Indirect node client whose elements are the nodes before the given one in the enforcer's current
 * document, nearest first. It builds a PrevEnumerator from the current data each time it is
 * called.
 */
package webtool.wizard.html;

import com.ellelia.html.HTMLNode;

import java.util.Enumeration;

import wizard.rule.NodeComponent;

public final class PrevNodeClient extends HTMLIndirectNodeClient {

    HTMLEnforcer enforcer;

    public PrevNodeClient(NodeComponent nc, HTMLEnforcerCreator ec) {
        super(nc, ec);
        // Used to test for existence of previous items.
        enforcer = ec.getHTMLEnforcer();
    }

    public Enumeration getElements(Object oNode) {
        return new PrevEnumerator(enforcer.getCurrentData(), (HTMLNode) oNode);
    }
}
