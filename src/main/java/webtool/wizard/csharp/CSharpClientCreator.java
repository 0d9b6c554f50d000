/*
 * Supplies the C# objects a rule needs: node components become CSharpNodeClient instances, the
 * one-argument createOutputClient yields CSharpOutputClient, and enforcer clients are wrapped in
 * CSharpSingleEnforcer. Each node and output client gets this creator as its rule creator, and
 * getEnforcer returns the CSharpEnforcer given to the constructor, so anything holding the creator
 * can reach the enforcer that built it. Lookups are picked by name.
 */
package webtool.wizard.csharp;

import webtool.wizard.Chooser;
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

public class CSharpClientCreator extends GenericClientCreator {

	private static final String LOOKUP_NAME= "Name";

	/**
	 * Set once by the constructor and returned by getEnforcer; CSharpEnforcer passes itself here
	 * before it builds its head client.
	 */
	private CSharpEnforcer enforcer;

	public CSharpClientCreator(CSharpEnforcer enforcer) {
		this.enforcer= enforcer;
	}

	protected OutputClient createOutputClient(OutputComponent c, WizardOutput o) {
		return null;
	}
	/* (non-Javadoc)
	 * @see webtool.wizard.GenericClientCreator#createOutputClient(wizard.rule.OutputComponent)
	 */
	protected OutputClient createOutputClient(OutputComponent c) {
		return new CSharpOutputClient(c, this);
	}

	/* (non-Javadoc)
	 * @see webtool.wizard.GenericClientCreator#createNodeClient(wizard.rule.NodeComponent, webtool.wizard.Lookup)
	 */
	protected NodeClient createNodeClient(NodeComponent c, Lookup lookup) {
		// The lookup argument is not passed on, so this gives the same client as the one-argument
		// overload.
		return new CSharpNodeClient(c, this);
	}

	/* (non-Javadoc)
	 * @see webtool.wizard.GenericClientCreator#createNodeClient(wizard.rule.NodeComponent)
	 */
	protected NodeClient createNodeClient(NodeComponent c) {
		return new CSharpNodeClient(c, this);
	}

	/* (non-Javadoc)
	 * @see webtool.wizard.GenericClientCreator#create(webtool.wizard.EnforcerClient)
	 */
	protected SingleEnforcer create(EnforcerClient client) {
		return new CSharpSingleEnforcer(client);
	}

	/**
	 * Returns null.
	 * @see webtool.wizard.RuleCreator#createChooser(wizard.rule.NodeComponent)
	 */
	public Chooser createChooser(NodeComponent nc) {
		return null;
	}

	/* (non-Javadoc)
	 * @see webtool.wizard.RuleCreator#createLookup(java.lang.String)
	 */
	public Lookup createLookup(String name) {
		// Checked first because name.equals would throw on null; a null name yields no lookup.
		if (name == null) {
			return null;
		}

		else if (name.equals(LOOKUP_NAME)) {
			return new CSharpNameLookup();
		}

		else {
			return null;
		}
	}

	public WizardEnforcer getEnforcer() {
		return enforcer;
	}

}
