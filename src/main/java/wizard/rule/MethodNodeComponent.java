/*
 * A node component that also carries a user method in a MethodHolder. On write the method goes
 * after the inherited attributes and children; on read it is taken before the inherited read.
 */
package wizard.rule;

import com.ellelia.scripting.UserMethod;

import org.w3c.dom.Element;

/**
 * A node component whose nodes are produced by a user method.
 */
public class MethodNodeComponent extends NodeComponent {
	static final String TAG = "MethodNode";

	protected MethodHolder method = new MethodHolder();

	public MethodNodeComponent(RuleFragment fragment) {
		super(fragment);
	}

	protected String getTag() {
		return TAG;
	}

	/**
	 * Reports side effects even when no method is set.
	 */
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
		method.read(e);
		super.read(e);
	}
}
