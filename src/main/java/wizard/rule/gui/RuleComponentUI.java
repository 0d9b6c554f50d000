package wizard.rule.gui;

import java.awt.Rectangle;

import wizard.rule.RuleComponent;

/**
 * The box in which a rule viewer draws one component; the viewer lays it out.
 */
public class RuleComponentUI {
	protected RuleComponent component;
	protected Rectangle bounds = new Rectangle();

	public RuleComponentUI(RuleComponent component) {
		this.component = component;
	}

	public RuleComponent getComponent() {
		return component;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}
}
