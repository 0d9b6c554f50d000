/*
 * Builds the rule-evaluation pieces for raw byte data. It turns rule components into output
 * clients, lookups and dispatchers that work on BinaryNode values. Lookups expose a node's byte
 * value and its offset. The node properties "next" and "prev" become DirectionalNodeClient
 * dispatchers that step one byte forward or back through the data held by the shared
 * BinaryEnforcer. Any other component falls back to the generic creator.
 */
package webtool.wizard.binary;

import com.ellelia.util.NotYetImplementedException;

import webtool.app.WebtoolConstants;
import webtool.wizard.Chooser;
import webtool.wizard.DefaultLookup;
import webtool.wizard.EnforcerClient;
import webtool.wizard.GenericClientCreator;
import webtool.wizard.Lookup;
import webtool.wizard.NodeClient;
import webtool.wizard.OutputClient;
import webtool.wizard.SingleEnforcer;
import webtool.wizard.WizardEnforcer;
import webtool.wizard.WizardOutput;

import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.ParentComponent;

public class BinaryCreator extends GenericClientCreator
{
	private static final String STR_NULL_FIELD_REQUIRED = WebtoolConstants.get("null.field.required.by");
	private static final String NL_VALUE = "value";
	private static final String NL_OFFSET = "offset";
	private static final String NL_NEXT = "next";
	private static final String NL_PREV = "prev";
	/**
	 * Every client built here reports to, and reads current data from, this enforcer.
	 */
	BinaryEnforcer enforcer;
	
	BinaryCreator(BinaryEnforcer enforcer)
	{
		super();
		this.enforcer = enforcer;
	}
	
	/**
	 * Plain output goes through the enforcer's report path.
	 */
	protected OutputClient createOutputClient(OutputComponent c)
	{
		return new BinaryOutputClient(enforcer, c, this);
	}
	
	/**
	 * Output tied to a WizardOutput gets the variant that forwards to that output.
	 */
	protected OutputClient createOutputClient(OutputComponent c, WizardOutput output)
	{
		return new BinaryWizardOutputClient(enforcer, c, this, output);
	}
	
	public Chooser createChooser(NodeComponent nc)
	{
		// Accepts every object, so byte nodes are never filtered at this stage.
		return new Chooser()
		{
			public boolean accept(Object obj)
			{
				return true;
			}
		};
	}
	
	protected SingleEnforcer create(EnforcerClient client)
	{
		// Each rule gets a BinaryDeepEnforcer that visits every byte of the input in turn.
		return new BinaryDeepEnforcer(client);
	}
	
	protected NodeClient createNodeClient(NodeComponent c, Lookup lookup)
	{
		throw new NotYetImplementedException();
	}
	
	public Lookup createLookup(String name)
	{
		// Field names are matched case-insensitively; a null name or any name other than "value"
		// or "offset" throws IllegalArgumentException.
		if (name == null)
			throw new IllegalArgumentException(STR_NULL_FIELD_REQUIRED);
		else if (name.equalsIgnoreCase(NL_VALUE))
			return new DefaultLookup()
			{
				protected void test(Object node)
				{
					// The byte is sign-extended when boxed, so 0xFF yields -1. A node that is not
					// a BinaryNode leaves the lookup's value unset.
					if (node instanceof BinaryNode)
						setValue(new Integer(((BinaryNode)node).value));
				}
			};
		else if (name.equalsIgnoreCase(NL_OFFSET))
			return new DefaultLookup()
			{
				protected void test(Object node)
				{
					// Gives the zero-based index of the byte within the data being checked.
					if (node instanceof BinaryNode)
						setValue(new Integer(((BinaryNode)node).pos));
				}
			};
		else
			throw new IllegalArgumentException(WebtoolConstants.get("cannot.find.field.compound", name));
	}
	
	public EnforcerClient createDispatcher(ParentComponent pc, EnforcerClient nc)
	{
		EnforcerClient ec = null;
		if (pc instanceof NodeComponent)
		{
			NodeComponent c = (NodeComponent)pc;
			String name = c.getProperty().toString();
			// "next" steps +1 and "prev" steps -1 through the current data; names are compared
			// ignoring case.
			if (name.equalsIgnoreCase(NL_NEXT))
				ec = new DirectionalNodeClient(enforcer, c, this, 1);
			else if (name.equalsIgnoreCase(NL_PREV))
				ec = new DirectionalNodeClient(enforcer, c, this, -1);
		}
		// Only dispatchers built here are registered as triggers; the parent's createDispatcher
		// handles all other components.
		if (ec == null)
			ec = super.createDispatcher(pc, nc);
		else
			addTrigger(ec, pc);
		return ec;
	}
	
	public WizardEnforcer getEnforcer()
	{
		return enforcer;
	}
}
