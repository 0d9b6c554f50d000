package wizard.rule;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

import wizard.node.Property;

/**
 * A component that tests one property of a node; it may collect what it matches into a set.
 */
public abstract class PropertyComponent extends RuleComponent {
	static final String NL_PROPERTY = "property";
	static final String NL_TYPE = "type";
	static final String NL_SET = "set";

	protected Property property;
	protected SetComponent setComponent;

	protected PropertyComponent(RuleFragment fragment) {
		super(fragment);
	}

	public Property getProperty() {
		return property;
	}

	public void setProperty(Property property) {
		this.property = property;
	}

	/**
	 * The property name, or the component's own name when it has no property.
	 */
	public String getName() {
		if (property != null)
			return property.getName();
		return name;
	}

	public SetComponent getSetComponent() {
		return setComponent;
	}

	public void setSetComponent(SetComponent setComponent) {
		this.setComponent = setComponent;
		if (setComponent != null)
			setComponent.parent = this;
	}

	public Enumeration getChildren() {
		Vector v = new Vector();
		if (setComponent != null)
			v.addElement(setComponent);
		return v.elements();
	}

	protected void write(Element e) {
		super.write(e);
		if (property != null) {
			e.setAttribute(NL_PROPERTY, property.getName());
			e.setAttribute(NL_TYPE, property.getType());
		}
		if (setComponent != null)
			writeChild(e, NL_SET, setComponent);
	}

	protected void read(Element e) throws RuleFormatException {
		if (e.hasAttribute(NL_PROPERTY))
			property = resolveProperty(e.getAttribute(NL_PROPERTY), e.getAttribute(NL_TYPE));
		super.read(e);
	}

	/**
	 * The dictionary's property of the enclosing node component, or a free property when the
	 * dictionary doesn't hold it.
	 */
	private Property resolveProperty(String propertyName, String type) {
		RuleComponent p = getParentIgnoreLogicComponents();
		if (p instanceof NodeComponent) {
			Property found = ((NodeComponent)p).lookupCommonProperty(propertyName);
			if (found != null)
				return found;
		}
		return Property.create(propertyName, type.length() == 0 ? null : type, null, null);
	}

	protected void readChild(String role, RuleComponent child, Element e) throws RuleFormatException {
		if (NL_SET.equals(role) && child instanceof SetComponent)
			setSetComponent((SetComponent)child);
		else
			super.readChild(role, child, e);
	}

	public boolean hasSideEffects() {
		if (setComponent != null && setComponent.isEnabled())
			return true;
		return super.hasSideEffects();
	}
}
