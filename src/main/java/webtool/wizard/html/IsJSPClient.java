/*
 * Boolean client that asks the enforcer's current document data whether a node is JSP. For a begin
 * tag it checks the tag; for any other node, which it treats as an Unknown, it checks the
 * attribute name. The enforcer is taken from the creator and cast once, at construction.
 */
package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLData;

import webtool.wizard.BooleanClient;
import webtool.wizard.RuleCreator;

import wizard.rule.BooleanComponent;

/**
 * Tells whether a tag or an attribute is a JSP one.
 */
public final class IsJSPClient extends BooleanClient {

    HTMLEnforcer enforcer;

    public IsJSPClient(BooleanComponent c, RuleCreator creator) {
        super(c, creator);
        enforcer = (HTMLEnforcer) creator.getEnforcer();
    }

    public boolean getValue(Object node) {
        HTMLData data = enforcer.getCurrentData();
        if (node instanceof BeginAnchor) {
            return data.isJSPTag(((BeginAnchor) node));
        } else {
            return data.isJSPAttribute(((Unknown) node).getName());
        }
    }
}
