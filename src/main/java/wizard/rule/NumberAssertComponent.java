package wizard.rule;

/**
 * A number component that asserts its expression for the node it is attached to.
 */
public class NumberAssertComponent extends NumberComponent {
	static final String TAG = "NumberAssert";

	public NumberAssertComponent(RuleFragment fragment) {
		super(fragment);
	}

	protected String getTag() {
		return TAG;
	}
}
