package wizard.rule.dataflow;

import wizard.node.NodeDictionary;

/**
 * A data-flow statement that moves a tracked value from one state to another.
 */
public class TransitionStatement extends DataFlowStatement {

	public TransitionStatement(DataFlowRule rule, NodeDictionary dictionary) {
		super(rule, dictionary);
	}

	public int getType() {
		return TRANSITION;
	}
}
