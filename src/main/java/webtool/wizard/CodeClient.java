/*
 * Property client that runs a user method on each node and accepts or rejects the node by the
 * method's result. The node is pushed on the rule context for the call and popped in finally, even
 * when the method fails.
 */
package webtool.wizard;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.ExpectedArgs;
import com.ellelia.scripting.SingleObjectUserCodeArguments;
import com.ellelia.scripting.UserMethod;

import wizard.rule.CodeComponent;

public class CodeClient extends PropertyClient {

    private static final String NL_CODE_CLIENT = "CodeClient";

    protected UserMethod method;  // user method
    protected RuleContext context;

    public CodeClient(CodeComponent code, RuleCreator creator) {
        super(code, creator);
        context = creator.getContext();
        method = code.getMethod();
    }

    @Override
    public boolean acceptIgnoringTriggers(Object node) {
        boolean ret = true;
        // With no method, every node is accepted.
        if (method != null) {
            try {
                context.pushNode(node);

                Object value = node;
                // A NodeProvider hands over its carried value, such as the Boolean from
                // BooleanNodeProvider, instead of itself.
                if (node instanceof NodeProvider) {
                    value = ((NodeProvider) node).getValue();
                }
                Object methodResult = method.invoke(new SingleObjectUserCodeArguments(value),
                        ExpectedArgs.UNSPECIFIED, (ScriptingContext) context);
                // A null result counts as acceptance; any other result is judged by the method's
                // isTrue.
                if (methodResult == null) {
                    ret = true;
                } else {
                    ret = method.isTrue(methodResult);
                }
            } catch(UserMethodException e) {
                // A failing method rejects the node and reports a fatal error on the context.
                ret = false;
                context.reportFatalError(e);
            } finally {
                context.popNode();
            }
        }
        return ret;
    }

    public void print() {
        System.out.println(NL_CODE_CLIENT);
    }
}
