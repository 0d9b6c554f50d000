/*
 * Collects every RuleEnforcer reachable from the application's tools by walking each tool and,
 * recursively, the outputs of any OutputProvider.
 */
package webtool.wizard;

import com.ellelia.tool.OutputProvider;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;

public class DefaultRuleEnforcerProvider implements RuleEnforcerProvider {
    public Enumeration getRuleEnforcers() {
        Iterator tools = WebtoolApp.getWebtoolApp().getTools();
        Vector enforcers = new Vector();
        while (tools.hasNext()) {
            collectRuleEnforcers(tools.next(), enforcers);
        }
        return enforcers.elements();
    }

    protected void collectRuleEnforcers(Object from, Vector enforcers) {
        // An object can be both an enforcer and an output provider; it is added and its outputs
        // are still searched.
        if (from instanceof RuleEnforcer) {
            enforcers.add(from);
        }
        if (from instanceof OutputProvider) {
            Iterator outputs = ((OutputProvider)from).getOutputs();
            while (outputs.hasNext()) {
                collectRuleEnforcers(outputs.next(), enforcers);
            }
        }
    }
}
