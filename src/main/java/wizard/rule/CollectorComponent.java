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

	/**
	 * The kind of the trigger: NodeComponent for nodes of any kind, NumberComponent for numbers and
	 * so on.
	 */
	public Class<?> getTypeContained() {
		RuleComponent trigger = getTriggerRuleComponent();
		if (trigger == null || trigger instanceof NodeComponent)
			return NodeComponent.class;
		if (trigger instanceof NumberComponent)
			return NumberComponent.class;
		return trigger.getClass();
	}
}
