package webtool.wizard.css;

import webtool.css.CSSData;
import webtool.css.CSSTraversal;
import webtool.css.CSSVisitor;
import webtool.css.node.CSSNode;
import webtool.wizard.EnforcerClient;
import webtool.wizard.SingleEnforcer;
import webtool.wizard.VisitorException;

/**
 * A simple extension of SingleEnforcer that allows wizard rules
 * to be compiled and run against CSS data.
 *
 * @see		CSSData
 * @see		CSSEnforcer
 * @see		SingleEnforcer
 */
public class CSSDeepEnforcer extends SingleEnforcer {
	//************************************************************
	// Constructors
	//************************************************************

	/**
	 * Basic constructor.
	 */
	CSSDeepEnforcer(EnforcerClient client) {
		super(client);
	}

	//************************************************************
	// Public methods
	//************************************************************

	/**
	 * Searches for CSS nodes in the given object that satisfy
	 * the rules being enforced while ignoring triggers.
	 */
	public void search(Object inData) throws InterruptedException {
		// Input that is not CSSData fails here with ClassCastException.
		CSSData data = (CSSData)inData;

		CSSVisitor visitor = new CSSTraversal() {
			public void action(CSSNode node) {
				try {
					// Each node is offered to the target, with triggers ignored, before the
					// traversal's own action runs on it.
					getTarget().acceptIgnoringTriggers(node);
					super.action(node);
				}
				catch (InterruptedException e) {
					// The interrupt is wrapped so it can leave the visitor callback. It is
					// unwrapped below so the caller receives the original InterruptedException.
					throw new VisitorException(e);
				}
			}
 		};

		try {
			data.accept(visitor);
		}
		catch (VisitorException e) {
			throw e.getInterrupt();
		}
	}
}
