package webtool.wizard.html;

import wizard.autocreate.AutoCreationContext;

/**
 * Rule auto-creator implementation.
 */
public class JSPAutoCreator extends HTMLAutoCreator {

    /**
     * Constructs a new JSP ruleset auto-creator.
     * @param context the context in which the new ruleset will reside
     */
    public JSPAutoCreator(AutoCreationContext context) {
        // 2 is the same document type value JSPEnforcer passes to HTMLEnforcer.
        super(context, 2);
    }

}
