/*
 * Holds one rule's component tree, the rule it belongs to and the node dictionary its components
 * are typed against.
 */
package wizard.rule;

import wizard.node.NodeDictionary;
import wizard.rule.gui.RuleViewerUI;

/**
 * The component tree of a rule, headed by a node component, typed against a dictionary.
 */
public class RuleFragment {
	protected GenericRule rule;
	protected NodeDictionary dictionary;
	protected NodeComponent head;
	protected RuleViewerUI ruleViewerUI;

	public RuleFragment(GenericRule rule, NodeDictionary dictionary) {
		this.rule = rule;
		this.dictionary = dictionary;
	}

	public GenericRule getRule() {
		return rule;
	}

	public NodeDictionary getDictionary() {
		return dictionary;
	}

	public NodeComponent getHead() {
		return head;
	}

	public void setHead(NodeComponent head) {
		// The head is the root, so its parent is cleared; walks up the parent links stop there.
		this.head = head;
		if (head != null)
			head.parent = null;
	}

	public void setRuleViewerUI(RuleViewerUI ui) {
		ruleViewerUI = ui;
	}
}
