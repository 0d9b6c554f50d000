/*
 * Supplies clients for an HTML comment node: "body" reads the comment text through a string
 * client, and "IsWhitespace" yields a boolean client computed from the node itself. Names not
 * matched here go to getNonBeginAnchorClient instead of the base getClient.
 */
package webtool.wizard.html.tag;

import com.ellelia.html.HTMLUtil;

import webtool.wizard.BooleanClient;
import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BodyStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class HTMLCommentCreator extends BADefaultCreator {

    // non-listable attributes
    private static final String NL_BODY = "body";
    /**
     * Compared with equalsIgnoreCase, so the mixed case here does not matter and "iswhitespace"
     * matches too.
     */
    private static final String NL_IS_WHITESPACE = "IsWhitespace";

    public HTMLCommentCreator(int id, HTMLEnforcerCreator ec) {
        super(id, ec);
    }

    @Override
    public EnforcerClient getClient(String name, RuleComponent component) {
        switch (name.charAt(0)) {
            case 'B':
            case 'b':
                if (name.equalsIgnoreCase(NL_BODY)) {
                    // Unlike the element creators, this body client takes a StringComponent rather
                    // than a NodeComponent.
                    if (component instanceof StringComponent) {
                        return new BodyStringClient((StringComponent) component, ec);
                    } else {
                        return new BodyStringClient(null, ec);
                    }
                }
                break;
            case 'I':
            case 'i':
                if (name.equalsIgnoreCase(NL_IS_WHITESPACE)) {
                    // Stays null unless the component is a BooleanComponent, so a rule of another
                    // type still gets a client.
                    BooleanComponent comp = null;
                    if (component instanceof BooleanComponent) {
                        comp = (BooleanComponent) component;
                    }
                    return new BooleanClient(comp, ec) {
                        @Override
                        public boolean getValue(final Object node) {
                            boolean ret = false;
                            if (node != null) {
                                ret = HTMLUtil.isHTMLWhitespace(node.toString());
                            }
                            return ret;
                        }
                    };
                }
                break;
        }
        return getNonBeginAnchorClient(name, component);
    }
}
