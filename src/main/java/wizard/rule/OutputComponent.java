/*
 * Holds an output's target, optional body text and user method, and serializes them: the target as
 * an attribute, the body as a "Body" child and the method through a MethodHolder. setBody checks
 * the set references in the text before storing it. getName falls back on the target, so a new
 * unnamed output is called "display".
 */
package wizard.rule;

import com.ellelia.scripting.UserMethod;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reports what its parent matched: a message body shown as a violation ("display"), a user method
 * ("method") or text handed to a named output.
 */
public class OutputComponent extends RuleComponent {
	static final String TAG = "Output";
	static final String NL_TARGET = "target";
	static final String NL_BODY = "Body";

	protected String target = "display";
	protected String body;
	protected MethodHolder method = new MethodHolder();

	public OutputComponent(RuleFragment fragment) {
		super(fragment);
	}

	public Object accept(RuleVisitor visitor) {
		return visitor.visit(this);
	}

	protected String getTag() {
		return TAG;
	}

	public String getName() {
		String n = super.getName();
		return (n == null) ? target : n;
	}

	public String getBody() {
		return body;
	}

	/** Sets the text reported; a set reference in it must name a set by its letter. */
	public void setBody(String body) throws SetReferenceException {
		new SetReferenceReader(body) {
			public int action(int index, int type, String label) {
				// A set reference whose label does not start with a letter throws
				// IllegalArgumentException.
				if (!Character.isLetter(label.charAt(0)))
					throw new IllegalArgumentException(label);
				return index + getTypeName(type).length() + 2;
			}
		}.resolve();
		// The body is stored only after every reference passes the check; a failing check leaves
		// the old body in place.
		this.body = body;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * Always true, whatever the target, body or method.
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
		if (target != null)
			e.setAttribute(NL_TARGET, target);
		if (body != null) {
			Element b = e.getOwnerDocument().createElement(NL_BODY);
			b.appendChild(e.getOwnerDocument().createTextNode(body));
			e.appendChild(b);
		}
		method.write(e);
	}

	protected void read(Element e) throws RuleFormatException {
		// A missing attribute gives a null target, which write then leaves out; the "display"
		// default applies only to newly made components.
		target = e.hasAttribute(NL_TARGET) ? e.getAttribute(NL_TARGET) : null;
		NodeList list = e.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			// When there are several Body elements the last one wins, and its text is kept with
			// its whitespace.
			if (list.item(i) instanceof Element && NL_BODY.equals(((Element)list.item(i)).getTagName()))
				body = list.item(i).getTextContent();
		}
		method.read(e);
		super.read(e);
	}
}
