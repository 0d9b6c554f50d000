/*
 * Wraps one property component as an entry in a logic component's list; toString shows the
 * component, or "null" when there is none.
 */
package wizard.rule;

/**
 * One condition of a logic component.
 */
public class Query {
	private PropertyComponent component;

	public Query(PropertyComponent component) {
		this.component = component;
	}

	public PropertyComponent getComponent() {
		return component;
	}

	public String toString() {
		return String.valueOf(component);
	}
}
