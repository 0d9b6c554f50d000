package wizard.rule;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import wizard.rule.gui.RuleComponentUI;

/**
 * A component of a rule tree. Each kind writes itself as one XML element named by getTag(); its
 * sub-components are child elements marked with a "role" attribute.
 */
public abstract class RuleComponent {
	static final String NL_ROLE = "role";
	static final String NL_ENABLED = "enabled";
	static final String NL_NAME = "name";

	protected RuleFragment fragment;
	protected RuleComponent parent;
	protected String name;
	protected boolean enabled = true;
	protected RuleComponentUI ui;

	protected RuleComponent(RuleFragment fragment) {
		this.fragment = fragment;
	}

	public abstract Object accept(RuleVisitor visitor);

	protected abstract String getTag();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RuleFragment getRuleFragment() {
		return fragment;
	}

	public RuleComponent getParent() {
		return parent;
	}

	public void setParent(RuleComponent parent) {
		this.parent = parent;
	}

	/**
	 * The nearest ancestor that is not a logic component.
	 */
	public RuleComponent getParentIgnoreLogicComponents() {
		RuleComponent p = parent;
		while (p instanceof LogicComponent)
			p = p.parent;
		return p;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The components directly below this one.
	 */
	public Enumeration getChildren() {
		return new Vector().elements();
	}

	public RuleComponentUI getUI() {
		if (ui == null)
			ui = new RuleComponentUI(this);
		return ui;
	}

	/**
	 * True when this component or one below it reports, collects or runs user code.
	 */
	public boolean hasSideEffects() {
		Enumeration e = getChildren();
		while (e.hasMoreElements()) {
			RuleComponent rc = (RuleComponent)e.nextElement();
			if (rc.isEnabled() && rc.hasSideEffects())
				return true;
		}
		return false;
	}

	/**
	 * Writes the attributes and sub-components of this component into e.
	 */
	protected void write(Element e) {
		if (name != null)
			e.setAttribute(NL_NAME, name);
		if (!enabled)
			e.setAttribute(NL_ENABLED, "false");
	}

	/**
	 * Reads what write stored; sub-components arrive through readChild.
	 */
	protected void read(Element e) throws RuleFormatException {
		if (e.hasAttribute(NL_NAME))
			name = e.getAttribute(NL_NAME);
		enabled = !"false".equals(e.getAttribute(NL_ENABLED));
		NodeList list = e.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i) instanceof Element) {
				Element child = (Element)list.item(i);
				String role = child.getAttribute(NL_ROLE);
				if (role.length() > 0) {
					RuleComponent rc = create(child.getTagName(), fragment);
					rc.parent = this;
					readChild(role, rc, child);
					rc.read(child);
				}
			}
		}
	}

	/**
	 * Attaches a sub-component read from the file before its own contents are read.
	 */
	protected void readChild(String role, RuleComponent child, Element e) throws RuleFormatException {
		throw new RuleFormatException(wizard.WizardConstants.get("unexpected.component.compound", e.getTagName()));
	}

	protected final Element writeChild(Element parentElement, String role, RuleComponent child) {
		Element e = parentElement.getOwnerDocument().createElement(child.getTag());
		e.setAttribute(NL_ROLE, role);
		child.write(e);
		parentElement.appendChild(e);
		return e;
	}

	/**
	 * Creates the component kind written under the given tag.
	 */
	static RuleComponent create(String tag, RuleFragment fragment) throws RuleFormatException {
		if (tag.equals(NodeComponent.TAG)) return new NodeComponent(fragment);
		if (tag.equals(MethodNodeComponent.TAG)) return new MethodNodeComponent(fragment);
		if (tag.equals(StringComponent.TAG)) return new StringComponent(fragment);
		if (tag.equals(NumberComponent.TAG)) return new NumberComponent(fragment);
		if (tag.equals(NumberAssertComponent.TAG)) return new NumberAssertComponent(fragment);
		if (tag.equals(BooleanComponent.TAG)) return new BooleanComponent(fragment);
		if (tag.equals(ChoiceComponent.TAG)) return new ChoiceComponent(fragment);
		if (tag.equals(LogicComponent.TAG)) return new LogicComponent(fragment);
		if (tag.equals(OutputComponent.TAG)) return new OutputComponent(fragment);
		if (tag.equals(CodeComponent.TAG)) return new CodeComponent(fragment);
		if (tag.equals(CustomComponent.TAG)) return new CustomComponent(fragment);
		if (tag.equals(CollectorComponent.TAG)) return new CollectorComponent(fragment);
		if (tag.equals(SetOpComponent.TAG)) return new SetOpComponent(fragment);
		throw new RuleFormatException(wizard.WizardConstants.get("unexpected.component.compound", tag));
	}

	/**
	 * Same kind and same written form, sub-components included.
	 */
	public boolean isEqualTo(RuleComponent other) {
		if (other == null || other.getClass() != getClass())
			return false;
		return RuleUtil.toXMLString(this).equals(RuleUtil.toXMLString(other));
	}

	public String toString() {
		String n = getName();
		return (n == null) ? getTag() : n;
	}
}
