package wizard.rule;

/**
 * A set that collects what the component it is attached to matches.
 */
public class CollectorComponent extends SetComponent {
	static final String TAG = "Collector";

	public CollectorComponent(RuleFragment fragment) {
		super(fragment);
	}

	public Object accept(RuleVisitor visitor) {
		return visitor.visit(this);
	}

	protected String getTag() {
		return TAG;
	}

	/**
	 * The component whose matches fill this set.
	 */
	public RuleComponent getTriggerRuleComponent() {
		return parent;
	}

	public Class<?> getTypeContained() {
		RuleComponent trigger = getTriggerRuleComponent();
		return (trigger == null) ? NodeComponent.class : trigger.getClass();
	}
}
