package wizard.rule;

import com.ellelia.util.BaseLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

/**
 * The rules of one rule set file in the order the file lists them, with the rules read so far.
 */
public class FileRuleSet {
	private static final int VERSION = 1;

	protected BaseLocation location;
	protected Vector ruleLocations;
	protected Vector rules = new Vector();
	protected int index;

	/**
	 * @param location the rule set file, or null for a set that is only filled in
	 * @param ruleLocations the rules the set lists, or null for none
	 * @param index the place of the set among its enforcer's sets, -1 when it has none
	 */
	public FileRuleSet(BaseLocation location, Vector ruleLocations, int index) {
		this.location = location;
		this.ruleLocations = (ruleLocations == null) ? new Vector() : ruleLocations;
		this.index = index;
		rules.setSize(this.ruleLocations.size());
	}

	public BaseLocation getLocation() {
		return location;
	}

	public int getIndex() {
		return index;
	}

	public Vector getRules() {
		return rules;
	}

	public void addRule(Rule rule) {
		ruleLocations.addElement(rule.getLocation());
		rules.addElement(rule);
	}

	public void setRuleAt(int i, Rule rule) {
		rules.setElementAt(rule, i);
	}

	/**
	 * The place of the rule at that location, or -1.
	 */
	public int indexOfRuleAtLocation(BaseLocation ruleLocation) {
		return ruleLocations.indexOf(ruleLocation);
	}

	public void writeOn(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		out.writeBoolean(location != null, "hasLocation");
		if (location != null)
			location.writeOn(out);
		out.writeInt(index, "index");
		out.startList("rules", ruleLocations.size());
		for (int i = 0; i < ruleLocations.size(); i++) {
			out.prepareForListItem();
			((BaseLocation)ruleLocations.elementAt(i)).writeOn(out);
		}
		out.endList();
	}

	public static FileRuleSet readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		if (version > VERSION)
			throw new UnsupportedVersion(version);
		BaseLocation location = in.readBoolean("hasLocation") ? BaseLocation.readFrom(in) : null;
		int index = in.readInt("index");
		int count = in.startList("rules");
		Vector v = new Vector();
		for (int i = 0; i < count; i++) {
			in.prepareForListItem();
			v.addElement(BaseLocation.readFrom(in));
		}
		in.endList();
		return new FileRuleSet(location, v, index);
	}
}
