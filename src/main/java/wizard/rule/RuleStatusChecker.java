package wizard.rule;

/**
 * The host of rule viewers that tracks whether the rules they show are sound.
 */
public interface RuleStatusChecker {
}
