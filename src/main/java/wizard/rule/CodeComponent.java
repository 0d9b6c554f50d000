/*
 * Keeps a user method in a MethodHolder and lets the holder save and load it, alongside the parent
 * class's own attributes. hasSideEffects always returns true for this component.
 */
package wizard.rule;

import com.ellelia.scripting.UserMethod;

import org.w3c.dom.Element;

/**
 * A property component that accepts a node when its user method says so.
 */
public class CodeComponent extends PropertyComponent {
	static final String TAG = "Code";

	protected MethodHolder method = new MethodHolder();

	public CodeComponent(RuleFragment fragment) {
		super(fragment);
	}

	public Object accept(RuleVisitor visitor) {
		return visitor.visit(this);
	}

	protected String getTag() {
		return TAG;
	}

	public boolean hasSideEffects() {
		return true;
	}

	public UserMethod getMethod() {
		return method.method;
	}

	public void setMethod(UserMethod userMethod) {
		method.method = userMethod;
	}

	protected void write(Element e) {
		super.write(e);
		method.write(e);
	}

	protected void read(Element e) throws RuleFormatException {
		// The method is read before the parent's attributes, while write puts the parent's
		// attributes first.
		method.read(e);
		super.read(e);
	}
}
