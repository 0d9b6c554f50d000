/*
 * Output client for XML rules. It reports messages at the node's line through the XMLEnforcer and
 * resolves placeholders with the inherited resolver first, falling back to the enforcer's field
 * lookup.
 */
package webtool.wizard.xml;

import webtool.wizard.NoValueException;
import webtool.wizard.OutputClient;
import webtool.wizard.RuleCreator;

import wizard.rule.OutputComponent;

public class XMLOutputClient extends OutputClient {

    //*************************

    protected XMLEnforcer output;

    //*************************

    public XMLOutputClient(XMLEnforcer output, OutputComponent oc, RuleCreator creator) {
        super(oc, creator);
        this.output = output;
    }

    //*************************

    public void report(Object node, String message) throws InterruptedException {
        output.report(output.getLine(node), message);
    }

    //*************************

    protected String resolve(Object node, String s) throws NoValueException, InterruptedException {
        String ret = super.resolve(node, s);
        // Only a null from the inherited resolver falls through. For the lookup, an
        // IllegalArgumentException for an unknown field becomes a NoValueException.
        if (ret != null) return ret;
        // use visitor for attributes lookup
        try {
            return output.lookup(node, s);
        } catch (IllegalArgumentException e) {
            throw new NoValueException(e.getMessage());
        }
    }

    //*************************

    protected boolean isResolvable(char c) {
        // '@' is added to the inherited resolvable characters, matching the '@' attribute fields
        // understood by XMLCreator.
        return c == '@' || super.isResolvable(c);
    }

    //*************************

}
