/*
 * Each candidate is resolved with getNode and passed through an ECMAChooser built from the same
 * NodeComponent before the base class's accept2 test runs. A null node that the chooser accepts is
 * accepted without accept2.
 */
package webtool.wizard.ecmascript;

import webtool.ecmascript.node.Node;
import webtool.wizard.NodeClient;
import webtool.wizard.RuleCreator;

import wizard.rule.NodeComponent;

public class ECMAScriptNodeClient extends NodeClient {
    ECMAChooser chooser;
    
    ECMAScriptNodeClient() {
        chooser = new ECMAChooser();
    }

    ECMAScriptNodeClient(NodeComponent nc, RuleCreator rc) {
        super(nc, rc);
        chooser = new ECMAChooser(nc);
    }
    
    public boolean acceptIgnoringTriggers(Object inNode) throws InterruptedException {
        Node node = (Node) getNode(inNode);
        if(chooser.accept(node)) {
            if(node == null) {
                return true;
            }
            return accept2(node);
        }
        return false;
    }
}
