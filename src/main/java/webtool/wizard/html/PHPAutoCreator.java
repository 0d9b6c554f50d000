package webtool.wizard.html;

import wizard.autocreate.AutoCreationContext;

/**
 * Rule auto-creator implementation.
 */
public class PHPAutoCreator extends HTMLAutoCreator {

    /**
     * Constructs a new PHP ruleset auto-creator.
     * @param context the context in which the new ruleset will reside
     */
    public PHPAutoCreator(AutoCreationContext context) {
        // 3 is the same document type value PHPEnforcer passes to HTMLEnforcer.
        super(context, 3);
    }

}
