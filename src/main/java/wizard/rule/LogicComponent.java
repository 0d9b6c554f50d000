/*
 * Keeps a combination type, one of six int codes, and a list of Query wrappers around property
 * components, and moves both to and from a rule-file element. addQuery sets the child's parent and
 * wraps it, remove unwraps a query by identity, and getChildren lists the query components ahead
 * of the inherited children. write stores the type's name as the "logic" attribute and each query
 * as a child with role "query". read maps that attribute back to a code before the inherited read,
 * which hands each child to readChild; readChild sends query-role property components to addQuery.
 */
package wizard.rule;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Combines the results of its queries: all, any, not all, none, an odd or an even number of them.
 */
public class LogicComponent extends ParentPropertyComponent {
	static final String TAG = "Logic";
	static final String NL_QUERY = "query";
	static final String NL_LOGIC = "logic";
	public static final int ALL = 0;
	public static final int ANY = 1;
	public static final int NOT_ALL = 2;
	public static final int NONE = 3;
	public static final int ODD = 4;
	public static final int EVEN = 5;
	/**
	 * Indexed by the type codes above, so the order must stay ALL to EVEN; for example ODD is 4,
	 * which gives "odd". Both write and read go through this array.
	 */
	private static final String[] TYPE_NAMES = {"all", "any", "notAll", "none", "odd", "even"};

	protected int type = ALL;
	protected Vector queries = new Vector();

	public LogicComponent(RuleFragment fragment) {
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
		// With no name of its own, the component is labelled by its type, so type 3 gives "none".
		return (n == null) ? TYPE_NAMES[type] : n;
	}

	public int getType() {
		return type;
	}

	/**
	 * There is no range check: a value outside 0 to 5 makes getName and write throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public Vector getQueries() {
		return queries;
	}

	public int getQueryCount() {
		return queries.size();
	}

	public void addQuery(PropertyComponent component) {
		component.parent = this;
		queries.addElement(new Query(component));
	}

	/**
	 * Removes the query holding the component; false when none does.
	 */
	public boolean remove(RuleComponent component) {
		for (int i = 0; i < queries.size(); i++) {
			// The match is by identity (==), not by equals.
			if (((Query)queries.elementAt(i)).getComponent() == component) {
				queries.removeElementAt(i);
				component.parent = null;
				return true;
			}
		}
		return false;
	}

	public Enumeration getChildren() {
		Vector v = new Vector();
		for (int i = 0; i < queries.size(); i++)
			v.addElement(((Query)queries.elementAt(i)).getComponent());
		Enumeration e = super.getChildren();
		while (e.hasMoreElements())
			v.addElement(e.nextElement());
		return v.elements();
	}

	protected void write(Element e) {
		super.write(e);
		e.setAttribute(NL_LOGIC, TYPE_NAMES[type]);
		for (int i = 0; i < queries.size(); i++)
			writeChild(e, NL_QUERY, ((Query)queries.elementAt(i)).getComponent());
	}

	protected void read(Element e) throws RuleFormatException {
		String t = e.getAttribute(NL_LOGIC);
		// An attribute value that matches no name leaves type as it was, which is ALL unless it
		// was set before.
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			if (TYPE_NAMES[i].equals(t))
				type = i;
		}
		super.read(e);
	}

	protected void readChild(String role, RuleComponent child, Element e) throws RuleFormatException {
		if (NL_QUERY.equals(role) && child instanceof PropertyComponent)
			addQuery((PropertyComponent)child);
		else
			super.readChild(role, child, e);
	}
}
