/*
 * Messages go to the ECMAScriptEnforcer's report, at the line the enforcer computes for the node.
 * Field names are resolved by the base class first, and only a null result falls back to the
 * enforcer's lookup.
 */
package webtool.wizard.ecmascript;

import webtool.wizard.NoValueException;
import webtool.wizard.OutputClient;
import webtool.wizard.RuleCreator;

import wizard.rule.OutputComponent;

public class ECMAScriptOutputClient extends OutputClient {

    protected ECMAScriptEnforcer output;
    /**
     * Constructor for ECMAScriptOutputClient.
     */
    public ECMAScriptOutputClient(ECMAScriptEnforcer output, OutputComponent oc, RuleCreator creator) {
        super(oc, creator);
        this.output = output;
    }

    public void report(Object node, String message) throws InterruptedException {
        output.report(output.getLine(node), message);
    }

    protected String resolve(Object context, String fieldName) throws NoValueException, InterruptedException {
        String ret = super.resolve(context, fieldName);
        if(ret != null) {
            return ret;
        }
        return output.lookup(context, fieldName);
    }
}
