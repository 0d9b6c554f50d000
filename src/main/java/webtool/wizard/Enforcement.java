/*
 * Holds an array of single enforcers and the rule currently being enforced, both replaceable; the
 * array is stored and returned as given.
 */
package webtool.wizard;

import wizard.rule.Rule;

public class Enforcement {
    private SingleEnforcer[] enforcers = null;
    private Rule currentRule = null;

    protected Enforcement(SingleEnforcer[] theEnforcers) {
        this.enforcers = theEnforcers;
    }

    public Rule getCurrentRule() {
        return this.currentRule;
    }

    public void setCurrentRule(Rule rule) {
        this.currentRule = rule;
    }

    public SingleEnforcer[] getEnforcers() {
        return enforcers;
    }

    public void setEnforcers(SingleEnforcer[] theEnforcers) {
        this.enforcers = theEnforcers;
    }
}
