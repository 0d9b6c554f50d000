/*
 * Steps from a byte node toward later bytes (dir positive) or earlier bytes (dir negative) in the
 * enforcer's current data. It can be called only while BinaryEnforcer.check(byte[]) runs on the
 * same thread, since getCurrentData is null otherwise.
 */
package webtool.wizard.binary;

import webtool.wizard.RuleCreator;
import webtool.wizard.VisitorNodeClient;

import wizard.rule.NodeComponent;

public class DirectionalNodeClient extends VisitorNodeClient
{
	BinaryEnforcer enforcer;
	int dir;
	
	DirectionalNodeClient(BinaryEnforcer enforcer, NodeComponent nc, RuleCreator rc, int d)
	{
		super(nc, rc);
		this.enforcer = enforcer;
		dir = d;
	}
	
	public Object getNode(Object inNode)
	{
		BinaryNode node = (BinaryNode)inNode;
		// Returns the adjacent byte, or null at either edge: position 0 going back, or the last
		// index going forward.
		if (dir < 0)
		{
			int next = (node).pos - 1;
			if (next < 0)
				return null;
			BinaryNode bn = new BinaryNode();
			bn.set(enforcer.getCurrentData(), next);
			return bn;
		}
		else
		{
			int next = (node).pos + 1;
			int len = enforcer.getCurrentData().length;
			if (next >= len)
				return null;
			BinaryNode bn = new BinaryNode();
			bn.set(enforcer.getCurrentData(), next);
			return bn;
		}
	}
	
	public void visit(Object n)
		throws InterruptedException
	{
		BinaryNode node = (BinaryNode)n;
		// Visits every byte from the neighbour to the end of the data in the chosen direction.
		// Example: with length 5 and pos 2, forward visits 3 and 4 and backward visits 1 and 0;
		// one node object is reused for each visit.
		if (dir < 0)
		{
			int next = (node).pos - 1;
			BinaryNode bn = new BinaryNode();
			while (next >= 0)
			{
				bn.set(enforcer.getCurrentData(), next--);
				foreach(bn);
			}
		}
		else
		{
			int next = (node).pos + 1;
			BinaryNode bn = new BinaryNode();
			int len = enforcer.getCurrentData().length;
			while (next < len)
			{
				bn.set(enforcer.getCurrentData(), next++);
				foreach(bn);
			}
		}
	}
	
	public boolean directAcceptIgnoringTriggers(Object inNode)
		throws InterruptedException
	{
		// Only the immediate neighbour is tested; at an edge accept2 receives null.
		BinaryNode node = (BinaryNode)getNode(inNode);
		return accept2(node);
	}
}
