package wizard.autocreate;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import wizard.WizardConstants;
import wizard.node.NodeDictionary;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;
import wizard.rule.RuleComponent;

/**
 * The state of creating a rule from a sample: dictionary, the creators the dictionary names, the
 * chosen creator, the sample, the options and the rule last created.
 */
public class AutoCreationContext {
	protected NodeDictionary dictionary;
	protected Vector creators = new Vector();
	protected int currentCreator = -1;
	protected String sample;
	protected AutoCreationOptions options = new AutoCreationOptions();
	protected Rule rule;
	protected Hashtable locations = new Hashtable();

	public AutoCreationContext(NodeDictionary dictionary) {
		this.dictionary = dictionary;
	}

	public NodeDictionary getDictionary() {
		return dictionary;
	}

	public void addCreator(AutoCreator creator) {
		creators.addElement(creator);
	}

	public Vector getCreators() {
		return creators;
	}

	public int creatorCount() {
		return creators.size();
	}

	/**
	 * The chosen creator; with none chosen, the only one there is, else null.
	 */
	public AutoCreator getCurrentCreator() {
		if (currentCreator >= 0 && currentCreator < creators.size())
			return (AutoCreator)creators.elementAt(currentCreator);
		if (creators.size() == 1)
			return (AutoCreator)creators.elementAt(0);
		return null;
	}

	public void setCurrentCreator(int index) {
		currentCreator = index;
	}

	public String getSample() {
		return sample;
	}

	public void setSample(String sample) {
		this.sample = sample;
	}

	public AutoCreationOptions getCurrentOptions() {
		return options;
	}

	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}

	/**
	 * Creates a new rule from the sample with the current creator; with the include-sample option
	 * the sample becomes its description.
	 */
	public void createRule() throws AutoCreateFailedException, InterruptedException {
		AutoCreator creator = getCurrentCreator();
		if (creator == null)
			throw new AutoCreateFailedException(WizardConstants.get("no.auto.creator"));
		if (sample == null || sample.trim().length() == 0)
			throw new AutoCreateFailedException(WizardConstants.get("no.sample"));
		locations.clear();
		Rule newRule = new Rule(dictionary);
		NodeComponent head = creator.createHead(newRule);
		if (head == null)
			throw new AutoCreateFailedException(WizardConstants.get("no.rule.from.sample"));
		newRule.setHead(head);
		if (options.getIncludeSampleText())
			newRule.getMetaData().setDescription(sample);
		rule = newRule;
	}

	/**
	 * Records that a component was created from a span of the sample.
	 */
	public void addComponentLocation(RuleComponent component, SourceLocation location) {
		locations.put(component, location);
	}

	/**
	 * The components created from spans that overlap the given one.
	 */
	public Vector getComponentsForLocation(SourceLocation location) {
		Vector v = new Vector();
		Enumeration e = locations.keys();
		while (e.hasMoreElements()) {
			Object component = e.nextElement();
			if (((SourceLocation)locations.get(component)).overlaps(location))
				v.addElement(component);
		}
		return v;
	}
}
