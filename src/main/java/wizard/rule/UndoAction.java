package wizard.rule;

/**
 * A change of a rule that an editor can take back.
 */
public abstract class UndoAction {
	public abstract void fire();
}
