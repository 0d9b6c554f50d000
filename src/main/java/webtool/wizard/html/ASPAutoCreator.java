/*
 * Builds on the HTML auto creator, handing it the creation context and the constant 1 unchanged.
 */
package webtool.wizard.html;

import wizard.autocreate.AutoCreationContext;

/**
 * ASP auto creator.
 */
public class ASPAutoCreator extends HTMLAutoCreator {
    /**
     * Constructor.
     */
    public ASPAutoCreator(AutoCreationContext context) {
        super(context, 1);
    }
}
