package wizard.rule.dataflow;

import wizard.node.NodeDictionary;

/**
 * A data-flow statement that hands the state of a tracked value on to another value.
 */
public class PropagationStatement extends DataFlowStatement {

	public PropagationStatement(DataFlowRule rule, NodeDictionary dictionary) {
		super(rule, dictionary);
	}

	public int getType() {
		return PROPAGATION;
	}
}
