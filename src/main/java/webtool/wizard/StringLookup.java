/*
 * String client whose comparison string comes from a lookup applied to the node.
 */
package webtool.wizard;

import wizard.rule.StringComponent;

/**	Client for looking up information using a string value as input
 *
 */

public class StringLookup extends StringClient {

	private static final String NL_STRING_LOOKUP	= "StringLookup = ";
	Lookup lookup;

	public StringLookup(StringComponent sc, RuleCreator creator, Lookup lookup) {
		super(sc, creator);
		this.lookup = lookup;
	}

	public String getString(Object node) {
		Object value = lookup.lookup(node);
		if (value instanceof String)
			return (String)value;
		// Non-string lookup results become null, which matches only when the component has no
		// pattern and is not negated.
		return null;
	}

	public void print() {
		System.out.println(NL_STRING_LOOKUP);
		super.printPattern();
	}

}
