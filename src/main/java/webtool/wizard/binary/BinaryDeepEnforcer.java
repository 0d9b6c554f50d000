/*
 * Feeds each byte of a byte array to the rule's target client, one position at a time. Input that
 * is not a byte[] produces no visits.
 */
package webtool.wizard.binary;

import webtool.wizard.EnforcerClient;
import webtool.wizard.SingleEnforcer;

public class BinaryDeepEnforcer extends SingleEnforcer
{
	BinaryDeepEnforcer(EnforcerClient client)
	{
		super(client);
	}
	
	public void search(Object inData)
		throws InterruptedException
	{
		if (inData instanceof byte[])
		{
			byte[] data = (byte[])inData;
			// One node is reused and overwritten for each index, so targets see its pos and value
			// change between calls.
			BinaryNode node = new BinaryNode();
			for (int i = 0; i < data.length; i++)
			{
				node.set(data, i);
				getTarget().acceptIgnoringTriggers(node);
			}
		}
	}
}
