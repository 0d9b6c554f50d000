package wizard.rule;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

import wizard.node.NodeDictionary;
import wizard.node.NodeProperty;
import wizard.node.Property;

/**
 * A property component whose value has properties of its own, tested by the queries of its logic
 * component.
 */
public abstract class ParentComponent extends ParentPropertyComponent {
	static final String NL_LOGIC = "logic";

	protected LogicComponent logic;

	protected ParentComponent(RuleFragment fragment) {
		super(fragment);
		setLogicComponent(new LogicComponent(fragment));
	}

	public LogicComponent getLogicComponent() {
		return logic;
	}

	public void setLogicComponent(LogicComponent logic) {
		this.logic = logic;
		logic.parent = this;
	}

	/**
	 * Adds a component testing the given property to the logic component and returns it.
	 */
	public RuleComponent addQuery(Property p) {
		PropertyComponent pc = createComponent(p, fragment);
		logic.addQuery(pc);
		return pc;
	}

	/**
	 * A new component of the kind that tests the property's type.
	 */
	public static PropertyComponent createComponent(Property p, RuleFragment fragment) {
		PropertyComponent pc;
		String type = p.getType();
		if (p instanceof NodeProperty) {
			NodeComponent nc = ((NodeProperty)p).isMethod() ? new MethodNodeComponent(fragment) : new NodeComponent(fragment);
			String[] types = ((NodeProperty)p).getNodeTypes();
			NodeDictionary dict = (fragment == null) ? null : fragment.getDictionary();
			for (int i = 0; types != null && dict != null && i < types.length; i++)
				nc.add(dict.lookup(types[i]));
			pc = nc;
		} else if (Property.NUMBER.equals(type))
			pc = new NumberComponent(fragment);
		else if (Property.BOOLEAN.equals(type))
			pc = new BooleanComponent(fragment);
		else if (Property.CHOICE.equals(type))
			pc = new ChoiceComponent(fragment);
		else
			pc = new StringComponent(fragment);
		pc.setProperty(p);
		return pc;
	}

	/**
	 * Removes a query component from the logic component, or from a logic component nested in it.
	 */
	public boolean remove(RuleComponent component) {
		return remove(logic, component);
	}

	private static boolean remove(LogicComponent lc, RuleComponent component) {
		if (lc.remove(component))
			return true;
		Enumeration e = lc.getQueries().elements();
		while (e.hasMoreElements()) {
			PropertyComponent pc = ((Query)e.nextElement()).getComponent();
			if (pc instanceof LogicComponent && remove((LogicComponent)pc, component))
				return true;
		}
		return false;
	}

	/**
	 * The query components, with those of nested logic components, then the set and output.
	 */
	public Enumeration getChildren() {
		Vector v = new Vector();
		addQueryComponents(logic, v);
		Enumeration e = super.getChildren();
		while (e.hasMoreElements())
			v.addElement(e.nextElement());
		return v.elements();
	}

	private static void addQueryComponents(LogicComponent lc, Vector v) {
		Enumeration e = lc.getQueries().elements();
		while (e.hasMoreElements()) {
			PropertyComponent pc = ((Query)e.nextElement()).getComponent();
			if (pc instanceof LogicComponent)
				addQueryComponents((LogicComponent)pc, v);
			else
				v.addElement(pc);
		}
	}

	public boolean hasSideEffects() {
		if (logic.hasSideEffects())
			return true;
		return super.hasSideEffects();
	}

	protected void write(Element e) {
		super.write(e);
		if (logic.getQueryCount() > 0 || logic.getType() != LogicComponent.ALL || logic.getOutput() != null)
			writeChild(e, NL_LOGIC, logic);
	}

	protected void readChild(String role, RuleComponent child, Element e) throws RuleFormatException {
		if (NL_LOGIC.equals(role) && child instanceof LogicComponent)
			setLogicComponent((LogicComponent)child);
		else
			super.readChild(role, child, e);
	}
}
