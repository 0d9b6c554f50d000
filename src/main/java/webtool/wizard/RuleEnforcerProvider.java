/*
 * Lets an implementer hand out its rule enforcers as an enumeration.
 */
package webtool.wizard;

import java.util.Enumeration;

public interface RuleEnforcerProvider {
    Enumeration<RuleEnforcer> getRuleEnforcers();
}
