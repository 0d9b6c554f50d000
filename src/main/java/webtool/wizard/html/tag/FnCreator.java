/*
 * Returns a URL client for the href attribute of one tag, passing the rule component only when it
 * is a NodeComponent and null otherwise; the first-letter switch is a quick filter, and every
 * other name goes to AuCreator.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;

public final class FnCreator extends AuCreator {
	private static final String NL_HREF = "href";

	public FnCreator(int id, HTMLEnforcerCreator ec) {
		super(id, ec);
	}

	public EnforcerClient getClient(String attr, RuleComponent component) {
		switch (attr.charAt(0)) {
		case 'H':
		case 'h':
			if (attr.equalsIgnoreCase(NL_HREF)) {
				if (component instanceof NodeComponent) {
					return new BAURLClient((NodeComponent) component, ec, attr);
				}
				return new BAURLClient(null, ec, attr);
			}
			break;
		}
		return super.getClient(attr, component);
	}
}
