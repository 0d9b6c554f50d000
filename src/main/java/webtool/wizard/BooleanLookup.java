/*
 * Boolean client whose value for a node comes from a Lookup; any lookup result that is not a
 * Boolean, including null, counts as false.
 */
package webtool.wizard;

import wizard.rule.BooleanComponent;

// BooleanClient whose value comes from a Lookup
public class BooleanLookup extends BooleanClient {

    private static final String NL_BOOLEAN_LOOKUP = "BooleanLookup = ";
    Lookup lookup;

    public BooleanLookup(BooleanComponent sc, RuleCreator creator, Lookup lookup) {
        super(sc, creator);
        this.lookup = lookup;
    }

    @Override
    public boolean getValue(Object node) {
        Object value = lookup.lookup(node);// get the lookup value
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }

        return false;
    }

    @Override
    public void print() {
        System.out.println(NL_BOOLEAN_LOOKUP + match);
    }
}
