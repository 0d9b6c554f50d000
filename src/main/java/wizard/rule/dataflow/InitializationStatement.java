package wizard.rule.dataflow;

import wizard.node.NodeDictionary;

/**
 * A data-flow statement that applies where a tracked value starts.
 */
public class InitializationStatement extends DataFlowStatement {

	public InitializationStatement(DataFlowRule rule, NodeDictionary dictionary) {
		super(rule, dictionary);
	}

	public int getType() {
		return INITIALIZATION;
	}
}
