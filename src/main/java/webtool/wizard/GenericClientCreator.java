/*
 * Builds the enforcer-client tree for a rule, choosing a client class for each rule component by
 * its type and by the client it hangs under. The factory methods share two lists: clientsToTrigger
 * maps a trigger component to the collector clients that new clients for that component must
 * trigger, and setClients keeps collector and set-operation clients in creation order.
 * create(RuleContext) stores the context, clears that state, builds from the rule's head and hands
 * setClients to the context. Subclasses supply output, lookup, chooser and node clients and the
 * final enforcer.
 */
package webtool.wizard;

import com.ellelia.util.AppLogger;

import java.util.Enumeration;
import java.util.Vector;

import webtool.app.WebtoolConstants;

import wizard.rule.BooleanComponent;
import wizard.rule.ChoiceComponent;
import wizard.rule.CodeComponent;
import wizard.rule.CollectorComponent;
import wizard.rule.CustomComponent;
import wizard.rule.LogicComponent;
import wizard.rule.MethodNodeComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberAssertComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.ParentComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.Rule;
import wizard.rule.RuleComponent;
import wizard.rule.SetComponent;
import wizard.rule.SetOpComponent;
import wizard.rule.StringComponent;

public abstract class GenericClientCreator implements RuleCreator {
	private static final String STR_GOT_UNEXPECTED_PARENT = WebtoolConstants.get("got.unexpected.parent");
	private static final String NL_DISPLAY = "display";
	private static final String NL_METHOD = "method";
	/**
	 * Entries are matched by identity of the rule component; a collector must be created before
	 * the clients of its trigger component, since addTrigger only wires pairs already present.
	 */
	protected Vector clientsToTrigger = null;
	/**
	 * Also searched by label when a set-operation client names its operand.
	 */
	protected Vector setClients = null;
	protected RuleContext context;

	protected GenericClientCreator() {
		clientsToTrigger = new Vector();
		setClients = new Vector();
	}

	public EnforcerClient createClient(RuleComponent comp) {
		if (comp == null) return null;
		EnforcerClient client = null;
		if (comp instanceof OutputComponent) {
			OutputComponent oc = (OutputComponent)comp;
			String target = oc.getTarget();
			// A null target, or display or method in any case, takes the plain output client; any
			// other target needs a WizardOutput from the enforcer, and an unknown target throws.
			if (target != null &&
					!target.equalsIgnoreCase(NL_DISPLAY) &&
					!target.equalsIgnoreCase(NL_METHOD)
			) {
				WizardOutput wo = getWizardOutput(oc);
				if (wo != null)
					client = createOutputClient(oc, wo);
				if (client == null)
					throw new IllegalArgumentException(WebtoolConstants.get("unknown.target.compound", target));
			} else 
				client = createOutputClient((OutputComponent)comp);
		} else if (comp instanceof CollectorComponent) {
			client = createCollectorClient((CollectorComponent)comp);
		} else if (comp instanceof SetOpComponent) {
			client = createSetOpClient((SetOpComponent)comp);
		} else
			throw new IllegalArgumentException(comp.getClass().toString());

		addTrigger(client, comp);
		return client;
	}

	public EnforcerClient createPropertyEnforcer(PropertyComponent comp, PropertyClient parent) {
		if (comp == null) return null;
		EnforcerClient client = null;
		if (comp instanceof LogicComponent) {


			// A logic component with no queries produces no client; a LogicClient is returned
			// without trigger wiring.
			if (((LogicComponent)comp).getQueryCount() == 0)
				return null;
			return new LogicClient((LogicComponent)comp, this, parent);
		}

		if (comp instanceof CodeComponent)
			client = createCodeClient((CodeComponent)comp);
		else if (comp instanceof CustomComponent)
			client = new CustomClient((CustomComponent)comp, this);
		else {
			EnforcerClient gParent = null;
			String name = null;
			// With a parent, LogicClient ancestors are skipped and the client type is chosen by
			// the first other ancestor, keyed by the property's name.
			if (parent != null) {
				name = comp.getProperty().getName();
				gParent = parent;
				while (gParent instanceof LogicClient) {
					gParent = ((LogicClient)gParent).getParent();
				}
			} else {
				// Without a parent, as for a rule's head in create(Rule), a method-node or chooser
				// node client is built directly.
				if (comp instanceof MethodNodeComponent)
					client = createMethodNodeClient((MethodNodeComponent)comp);
				else
					client = createNodeClient((NodeComponent)comp);
			}
			// If the walk up ends at null no client is built; an ancestor of an unlisted type is
			// only logged and also yields null.
			if (gParent != null) {
				if (gParent instanceof NodeClient)
					client =
						createDispatcher((ParentComponent)comp, gParent);
				else if (gParent instanceof URLClient) {
					client = URLClient.getClient(name, comp, this);
				} else if (gParent instanceof ParentClient) {
					client = gParent.lookupClient(name, comp, this);
				} else
					AppLogger.firewall(STR_GOT_UNEXPECTED_PARENT + " " + gParent.getClass().getName());
			}
		}
		// Wiring may repeat for a client already wired inside createDispatcher;
		// addSetClientToTrigger ignores the duplicates.
		if (client != null)
			addTrigger(client, comp);
		return client;
	}

	/**
	 * Wraps a lookup in a client matching the component's value type; other component types throw
	 * IllegalArgumentException.
	 */
	public EnforcerClient createClient(RuleComponent comp, Lookup lookup) {
		EnforcerClient client = null;
		if (comp instanceof NumberComponent)
			client = new NumberLookup((NumberComponent)comp, this, lookup);
		else if (comp instanceof StringComponent)
			client = new StringLookup((StringComponent)comp, this, lookup);
		else if (comp instanceof BooleanComponent)
			client = new BooleanLookup((BooleanComponent)comp, this, lookup);
		else if (comp instanceof NodeComponent)
			client = createNodeClient((NodeComponent)comp, lookup);
		else if (comp instanceof ChoiceComponent)
			client = new ChoiceLookup((ChoiceComponent)comp, this, lookup);
		else 
			throw new IllegalArgumentException(WebtoolConstants.get("bad.class.compound", comp.getClass()));

		addTrigger(client, comp);
		return client;
	}

	public NodeClient createMethodNodeClient(MethodNodeComponent comp) {
		if (comp.isIndirect())
			return new IndirectMethodNodeClient(comp, this);
		else
			return new MethodNodeClient(comp, this);
	}

	/**
	 * Copies the collector clients of every pair whose component is this exact comp into the
	 * client's trigger list.
	 */
	protected void addTrigger(EnforcerClient client, RuleComponent comp) {
		Enumeration enumr = clientsToTrigger.elements();
		while (enumr.hasMoreElements()) {
			TriggerPair tp = (TriggerPair)enumr.nextElement();
			if (tp.getRuleComponent() == comp) {
				Enumeration triggerables = tp.getClients();
				while (triggerables.hasMoreElements()) {
					SetClient sc = (SetClient)triggerables.nextElement();
					client.addSetClientToTrigger(sc);
				}
			}
		}
	}

	protected CodeClient createCodeClient(CodeComponent codeComponent) {
		return new CodeClient(codeComponent, this);
	}

	protected CollectorClient createCollectorClient(CollectorComponent comp) {
		CollectorClient client = new CollectorClient(comp, this);
		// Reuses the pair for the same trigger component (compared with ==) or appends a new one,
		// so several collectors can share one trigger.
		RuleComponent com = comp.getTriggerRuleComponent();
		Enumeration enumr = clientsToTrigger.elements();
		TriggerPair tp = null;
		while (enumr.hasMoreElements()) {
			tp = (TriggerPair)enumr.nextElement();
			if (tp.getRuleComponent() == com)
				break;
			else tp = null;
		}
		if (tp == null) {
			tp = new TriggerPair(com);
			clientsToTrigger.addElement(tp);
		}
		tp.add(client);
		setClients.add(client);
		return client;
	}

	public EnforcerClient createNumberClient(final NumberComponent comp) {
		if (comp instanceof NumberAssertComponent)
			return new NumberAssertClient((NumberAssertComponent)comp, this);
		NumberClient client = null;
		if (comp != null) {
			// Logic components are skipped when finding the parent: under a set the number is a
			// count, under a string it is parsed from the node's text, and under any other parent,
			// or with a null comp, null is returned.
			RuleComponent parentComp = comp.getParentIgnoreLogicComponents();
			if (parentComp != null) {
				if (parentComp instanceof SetComponent) 
					client = new SetCountClient(comp, this);
				else if (parentComp instanceof StringComponent) {
					client = (NumberClient)createClient(comp, new Lookup() {
						public boolean accepted() {
							return true;
						}
						public Object lookup(Object node) {
							Double df = null;
							try {
								// For example "3.5" gives 3.5, while "abc" gives null instead of
								// an exception.
								String nodeStr = node.toString();
								df = new Double(nodeStr);
							} catch (NumberFormatException e) {
								df = null;
							}
							return df;
						}
					});
				}
			}
		}
		return client;
	}

	protected SetOpClient createSetOpClient(SetOpComponent comp) {
		String operandLabel = comp.getOperand();
		Enumeration enumr = setClients.elements();
		SetClient operandClient = null;
		while (enumr.hasMoreElements()) {
			SetClient sc = (SetClient)enumr.nextElement();
			// The first earlier set client with that label becomes the operand, so the operand
			// must be created before this operator; none found throws.
			if (operandLabel.equals(sc.getLabel())) {
				operandClient = sc;
				break;
			}
		}
		if (operandClient == null)
			throw new IllegalArgumentException(WebtoolConstants.get("set.operator.contains.compound", operandLabel));
		SetOpClient client =
			new SetOpClient(comp, this, operandClient);
		setClients.add(client);
		return client;
	}

	protected abstract OutputClient createOutputClient(OutputComponent comp, WizardOutput wo);

	protected abstract OutputClient createOutputClient(OutputComponent comp);

	protected NodeClient createNodeClient(NodeComponent comp) {
		return new ChooserNodeClient(comp, this);
	}

	protected abstract NodeClient createNodeClient(NodeComponent comp, Lookup lookup);

	protected final SingleEnforcer create(Rule rule) {
		// Clearing first keeps triggers and set clients of a previously built rule out of this
		// one.
		reset();

		NodeComponent head = (NodeComponent)rule.getHead();
		EnforcerClient client = createPropertyEnforcer(head, null);
		// Method-node heads are wrapped directly; other heads go through the subclass's
		// create(EnforcerClient).
		if (head instanceof MethodNodeComponent)
			return new SingleEnforcer(client);
		else
			return create(client);
	}

	protected abstract SingleEnforcer create(EnforcerClient client);

	protected SingleEnforcer create(RuleContext context) {
		this.context = context;
		Rule rule = context.getRule();
		SingleEnforcer result = create(rule);
		// setClients is read after building, so the context gets the collector and set-operation
		// clients this rule produced.
		context.setSetClients(setClients);
		return result;
	}

	public void reset() {
		clientsToTrigger.clear();
		// setClients is replaced instead of cleared, so a Vector already handed to a context keeps
		// its contents.
		setClients = new Vector();
	}

	private class TriggerPair {
		private RuleComponent rc;
		private Vector clients;

		TriggerPair(RuleComponent rc) {
			this.rc = rc;
			clients = new Vector();
		}

		void add(CollectorClient cc) {
			clients.addElement(cc);
		}

		RuleComponent getRuleComponent() {
			return rc;
		}

		Enumeration getClients() {
			return clients.elements();
		}
	}

	/**
	 * Returns the live Vector; a later reset swaps in a new one without changing this one.
	 */
	public final Vector getSetClients() {
		return setClients;
	}

	public EnforcerClient createDispatcher(ParentComponent parentComp, EnforcerClient parent) {
		EnforcerClient client = null;
		if (parentComp instanceof NumberAssertComponent) {
			client = createNumberClient((NumberComponent)parentComp);
		} else if (parentComp instanceof MethodNodeComponent) 
			client = createMethodNodeClient((MethodNodeComponent)parentComp);
		else {
			// Other parents get a lookup by the component's name from the subclass, wrapped by
			// createClient(RuleComponent, Lookup), which also wires triggers.
			String name = parentComp.getName();
			Lookup lookup = createLookup(name);
			client = createClient(parentComp, lookup);
		}
		return client;
	}

	public abstract Chooser createChooser(NodeComponent comp);

	public abstract Lookup createLookup(String name);

	public WizardOutput getWizardOutput(OutputComponent oc) {
		return getEnforcer().getWizardOutput(oc);
	}

	public RuleContext getContext() {
		return context;
	}

	public NodeDisplayer getNodeDisplayer() {
		return new NodeDisplayer() {
			public String getDisplayString(Object node) {
				return node.toString();
			}
		};
	}

	public NodeComparator getNodeComparator() {
		return new NodeComparator() {
			// Null-safe equality: two nulls are equal, a null and a non-null are not.
			public boolean isEqual(Object node1, Object node2) {
				if (node1 == null)
					return node2 == null;
				else
					return node1.equals(node2);
			}
		};
	}
}
