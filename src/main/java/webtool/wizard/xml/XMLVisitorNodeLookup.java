package webtool.wizard.xml;

import webtool.wizard.Lookup;
import webtool.wizard.RuleCreator;

import wizard.rule.NodeComponent;

/**
 * This is the XMLVIsitorNodeClient that relies upon a lookup object
 * to generate the message node for a message.
 */
public class XMLVisitorNodeLookup extends XMLVisitorNodeClient{

    Lookup lookup;

    public XMLVisitorNodeLookup(NodeComponent nc, RuleCreator ec, Lookup theLook){
        super(nc, ec);
        this.lookup = theLook;
    }

    /**
     * The lookup's result is returned as is when indirect is set; otherwise it is passed through
     * the enforcer so callers receive the exposed node.
     */
    public Object getNode(Object obj){
        Object node = lookup.lookup(obj);

        // If we're not using the indirect strategy, then take all of
        // the returned nodes and make them exposed.
        if(!indirect){
            node = enforcer.getExposedNode(node);
        }
        return node;
    }
}
