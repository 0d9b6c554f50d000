package wizard.rule;

import com.ellelia.api.RuleContext;
import com.ellelia.api.UserMethodException;

/**
 * The code behind a type of custom component: decides whether a node is accepted.
 */
public interface CustomComponentCode {
	boolean accepts(Object node, RuleContext context, CustomComponent component) throws UserMethodException;
}
