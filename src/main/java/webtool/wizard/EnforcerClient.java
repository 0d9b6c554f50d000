/*
 * Base for the clients of a rule-enforcement tree: accept checks for interruption, resets the set
 * clients this client triggers, then delegates to the subclass's acceptIgnoringTriggers. Set
 * clients are attached by a creator; triggerSetClients feeds each of them null and acceptSets
 * feeds them a node. A tree label for display and a static string preprocessor are also provided.
 */
package webtool.wizard;

import com.ellelia.util.EmptyEnumeration;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import wizard.rule.NumberComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.RuleComponent;

public abstract class EnforcerClient {
	private static final String NL_NONE = "NONE";
	private static final String NL_ASSERTION = "assertion";
	private static final String NL_TRIM = "TRIM(";
	/**
	 * Set clients reset at the start of every accept; addSetClientToTrigger keeps duplicates out
	 * by checking with equals.
	 */
	protected Vector setClientsToTrigger = new Vector();
	protected RuleComponent comp;
	protected RuleCreator creator;

	public EnforcerClient() {}

	public EnforcerClient(RuleComponent comp, RuleCreator creator) {
		this.comp = comp;
		this.creator = creator;
	}

	public abstract void print();

	public RuleCreator getRuleCreator() {
		return creator;
	}

	public final boolean accept(Object inNode) throws InterruptedException {
		// Thread.interrupted clears the flag while checking it, so a cancelled search stops here
		// with an exception instead of continuing.
		if (Thread.interrupted()) throw new InterruptedException();
		resetSetClients();
		return acceptIgnoringTriggers(inNode);
	}

	public void addSetClientToTrigger(SetClient client) {
		if (!setClientsToTrigger.contains(client))
			setClientsToTrigger.addElement(client);
	}

	public boolean appliesTo(Object node) {
		return true;
	}

	public abstract boolean acceptIgnoringTriggers(Object inNode) 
	throws InterruptedException;

	public Enumeration elements() {
		return new EmptyEnumeration();
	}


	/**
	 * Removes only the first TRIM( ... ) wrapper and trims its contents: for "a TRIM( x ) b" the
	 * parts are "a ", "x" and " b", giving "a x b". Input with no closing parenthesis after the
	 * marker is returned unchanged.
	 */
	public static String preprocess(String original) {
		String preprocessed = original;
		if (preprocessed != null) {
			int trimIndex = preprocessed.indexOf(EnforcerClient.NL_TRIM);

			if (trimIndex >= 0) {	
				int endParenIndex = original.indexOf(')', trimIndex);

				if (endParenIndex > 0) {
					StringBuffer buf = new StringBuffer(preprocessed.substring(0, trimIndex));
					buf.append(preprocessed.substring(trimIndex + 5, endParenIndex).trim());
					buf.append(preprocessed.substring(endParenIndex + 1));
					preprocessed = buf.toString();
				}
			}
		}
		return preprocessed;
	}


	public void resetSetClients() {
		Enumeration enumr = setClientsToTrigger.elements();
		while (enumr.hasMoreElements()) {
			((SetClient)enumr.nextElement()).reset();
		}
	}

	public void triggerSetClients() throws InterruptedException {
		Enumeration enumr = setClientsToTrigger.elements();
		while (enumr.hasMoreElements()) {
			((SetClient)enumr.nextElement()).accept(null);
		}
	}

	/**
	 * Every set client is asked even after one rejects, so all of them see the node; an empty list
	 * gives true.
	 */
	public boolean acceptSets(Object inNode) throws InterruptedException {
		boolean ret = true;
		Enumeration enumr = setClientsToTrigger.elements();
		while (enumr.hasMoreElements()) {
			SetClient sc = (SetClient)enumr.nextElement();
			if (!sc.accept(inNode)) ret = false;
		}
		return ret;
	}

	public void clearAllNodeReferences() {}

	public DefaultMutableTreeNode getTreeNode() {
		return new DefaultMutableTreeNode(getTreeTitle());
	}

	public final String getTreeTitle() {
		String compName = null;
		if (comp == null)
			compName = NL_NONE;
		else {
			if (comp instanceof PropertyComponent) {
				Object property = ((PropertyComponent)comp).getProperty();
				if (property == null)
					compName = comp.getName();
			}
			if (compName == null)
				compName = comp.getName();
			if (compName != null && compName.length() > 15)
				compName = compName.substring(0, 15) + "...";
		}
		return "[" + getClass().toString() + "] - " + compName + " (" + hashCode() + ")";
	}

	public RuleComponent getComp() {
		return comp;
	}

	/**
	 * Only the case-insensitive type "assertion" yields a client, and comp must then be a
	 * NumberComponent or the cast fails.
	 */
	public EnforcerClient lookupClient(String type, PropertyComponent comp, RuleCreator creator) {
		if (type.equalsIgnoreCase(NL_ASSERTION)) {
			return creator.createNumberClient((NumberComponent)comp);
		}
		return null;
	}
}
