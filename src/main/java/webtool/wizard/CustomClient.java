/*
 * Property client that delegates acceptance to code registered for its component's type in
 * CustomComponentManager. The code is looked up again on every call. A failed lookup or a failed
 * run rejects the node. The failure is reported as a fatal error on the enforcer's batch context,
 * or logged when the context has no enforcer.
 */
package webtool.wizard;

import com.ellelia.api.UserMethodException;
import com.ellelia.util.AppLogger;

import wizard.rule.CustomCodeException;
import wizard.rule.CustomComponent;
import wizard.rule.CustomComponentCode;
import wizard.rule.CustomComponentManager;

public class CustomClient extends PropertyClient {
    private static final String NL_CUSTOM_CLIENT = "CustomClient";

    protected RuleContext context;
    protected String type;
    protected CustomComponent component;

    public CustomClient(CustomComponent component, RuleCreator creator) {
        super(component, creator);
        context = creator.getContext();
        type = component.getType();
        this.component = component;
    }

    public boolean acceptIgnoringTriggers(Object node) {
        // If the lookup returns null without throwing, no code runs and the node is accepted.
        boolean retValue = true;
        CustomComponentCode code = null;
        try {
            code = CustomComponentManager.getCodeForType(type);
        } catch (CustomCodeException e) {
            retValue = false;
            RuleEnforcer enforcer = context.getRuleEnforcer();
            if (enforcer != null) {
                enforcer.getBatchContext().reportFatalError(e);
            } else {
                AppLogger.logException(e);
            }
        }
        if (code != null) {
            try {
                // The node stays on the context stack while the code runs and is popped in
                // finally, even on failure.
                context.pushNode(node);
                retValue = code.accepts(node, context, this.component);
            } catch (UserMethodException e) {
                retValue = false;
                RuleEnforcer enforcer = context.getRuleEnforcer();
                if (enforcer != null) {
                    enforcer.getBatchContext().reportFatalError(e);
                } else {
                    AppLogger.logException(e);
                }
            } finally {
                context.popNode();
            }
        }
        return retValue;
    }

    @Override
    public void print() {
        System.out.println(NL_CUSTOM_CLIENT);
    }
}
