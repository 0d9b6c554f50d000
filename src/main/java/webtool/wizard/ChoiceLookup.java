/*
 * Choice client that looks up a node's value and returns the choice equal to it. It returns null
 * when the lookup gives null, no choices are set, or nothing matches.
 */
package webtool.wizard;

import wizard.rule.ChoiceComponent;

//Choice client that uses a lookup expression value to get its matching choice.
public class ChoiceLookup extends ChoiceClient {
    private static final String NL_CHOICE_LOOKUP = "ChoiceLookup: ";

    Lookup lookup;

    public ChoiceLookup(ChoiceComponent cc, RuleCreator creator, Lookup lookup) {
        super(cc, creator);
        this.lookup = lookup;
    }

    public String getMatch(Object node) {
        Object o = lookup.lookup(node);
        String match = null;
        if (choices != null && o != null) {
            // The loop does not stop at a hit, so it always scans every choice and keeps the last
            // equal one.
            for (int i = 0; i < choices.length; ++i) {
                if (o.equals(choices[i])) {
                    match = choices[i];
                }
            }
            return match;
        }
        return match;
    }

    @Override
    public void print() {
        System.out.print(NL_CHOICE_LOOKUP);
        // Unlike getMatch, print does not check choices for null.
        for (int i = 0; i < choices.length; ++i) {
            if (i > 0) {
                System.out.print(", ");
            }
            System.out.print(choices[i]);
        }
        System.out.println("");
    }
}
