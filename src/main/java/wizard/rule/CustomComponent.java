/*
 * Stores the name of a custom type, saved as the customType attribute. hasSideEffects always
 * returns true. The type string is the form CustomComponentManager.getCodeForType turns into code.
 */
package wizard.rule;

import org.w3c.dom.Element;

/**
 * A property component tested by the custom code registered for its type.
 */
public class CustomComponent extends PropertyComponent {
	static final String TAG = "Custom";
	static final String NL_CUSTOM_TYPE = "customType";

	protected String type;

	public CustomComponent(RuleFragment fragment) {
		super(fragment);
	}

	public Object accept(RuleVisitor visitor) {
		return visitor.visit(this);
	}

	protected String getTag() {
		return TAG;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean hasSideEffects() {
		return true;
	}

	protected void write(Element e) {
		super.write(e);
		// A null type writes no attribute, and read turns a missing attribute back into null, so
		// null survives a save and load.
		if (type != null)
			e.setAttribute(NL_CUSTOM_TYPE, type);
	}

	protected void read(Element e) throws RuleFormatException {
		type = e.hasAttribute(NL_CUSTOM_TYPE) ? e.getAttribute(NL_CUSTOM_TYPE) : null;
		super.read(e);
	}
}
