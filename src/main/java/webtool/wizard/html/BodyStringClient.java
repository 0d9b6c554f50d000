/*
 * String client that supplies a node's body text, as returned by HTMLNode.getBody, for pattern
 * matching. Print shows its label followed by the pattern.
 */
package webtool.wizard.html;

import com.ellelia.html.HTMLNode;

import webtool.wizard.RuleCreator;

import wizard.rule.StringComponent;

/**
 * Extract body from nodes.
 */

public final class BodyStringClient extends SimpleStringClient {
    private static final String NL_BODY_STRING_CLIENT = "BodyStringClient = ";

    /**
     * Constructor.
     * @param sc component
     * @param creator rule creator 
     */
    public BodyStringClient(StringComponent sc, RuleCreator creator) {
        super(sc, creator);
    }
    public String getString(Object node) {
        return ((HTMLNode)node).getBody();
    }
    public void print() {
        System.out.print(NL_BODY_STRING_CLIENT);
        super.printPattern();
    }
}
