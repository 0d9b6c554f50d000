/*
 * Holds the states and statements of a data-flow rule and writes and reads them in a versioned
 * serialized form. States keep the order they were added, without duplicates, and the default
 * state follows additions and removals. Statements live in one vector that insertStatement keeps
 * sorted by type number; each typed getter filters it into a new vector on every call. The
 * mutators set the inherited dirty flag, writeOn and readFrom clear it, and readFrom must read
 * fields in exactly the order writeOn writes them.
 */
package wizard.rule.dataflow;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.GenericRule;
import wizard.rule.RuleMetaData;

/**
 * A rule that tracks the states of values through code: the allowed states, a default state, and
 * the initialization, transition, propagation and assertion statements. Kept as a .dfr file.
 */
public class DataFlowRule extends GenericRule {
	/**
	 * Written first in every stream; readFrom throws UnsupportedVersion for any higher number
	 * rather than misreading a newer layout.
	 */
	private static final int VERSION = 1;

	/**
	 * getAllowedStates returns this vector itself, so changes made through it skip the duplicate
	 * check and the dirty flag.
	 */
	protected Vector states = new Vector();
	/**
	 * Null when no state is default; stored as an empty string and read back as null.
	 */
	protected String defaultState;
	protected Vector statements = new Vector();

	public DataFlowRule(NodeDictionary dictionary) {
		super(dictionary);
	}

	public Vector getAllowedStates() {
		return states;
	}

	/**
	 * The dirty flag is set even when the state was already present.
	 */
	public void addState(String state) {
		if (!states.contains(state))
			states.addElement(state);
		// The first state added becomes the default when none is set, e.g. adding "open" then
		// "closed" leaves "open" as default.
		if (defaultState == null)
			defaultState = state;
		dirty = true;
	}

	/**
	 * Removing the default state makes the first state left the default.
	 */
	public void removeState(String state) {
		states.removeElement(state);
		// equals is called on the argument, so a null state throws NullPointerException.
		if (state.equals(defaultState))
			defaultState = states.isEmpty() ? null : (String)states.firstElement();
		dirty = true;
	}

	public boolean containsState(String state) {
		return states.contains(state);
	}

	public boolean isDefaultState(String state) {
		// Null never counts as the default, even while no default is set.
		return state != null && state.equals(defaultState);
	}

	public void setDefaultState(String state) {
		// The state is not checked against the allowed list here.
		defaultState = state;
		dirty = true;
	}

	/**
	 * The result is a new vector in stored order, empty when no statement has the type; changing
	 * it does not change the rule.
	 */
	private Vector getStatements(int type) {
		Vector v = new Vector();
		for (int i = 0; i < statements.size(); i++) {
			DataFlowStatement s = (DataFlowStatement)statements.elementAt(i);
			if (s.getType() == type)
				v.addElement(s);
		}
		return v;
	}

	public Vector getInitialStatements() {
		return getStatements(DataFlowStatement.INITIALIZATION);
	}

	public Vector getTransitionStatements() {
		return getStatements(DataFlowStatement.TRANSITION);
	}

	public Vector getPropagationStatements() {
		return getStatements(DataFlowStatement.PROPAGATION);
	}

	public Vector getAssertionStatements() {
		return getStatements(DataFlowStatement.ASSERTION);
	}

	/**
	 * Adds the statement after those of its type.
	 */
	public void insertStatement(DataFlowStatement statement) {
		int i = 0;
		// Skips every statement whose type is not greater, so with types [1, 2, 2, 4] a new type-2
		// statement lands at index 3; this relies on the vector already being sorted.
		while (i < statements.size() && ((DataFlowStatement)statements.elementAt(i)).getType() <= statement.getType())
			i++;
		statements.insertElementAt(statement, i);
		dirty = true;
	}

	public void removeStatementsByType(int type) {
		// Walks backwards so removing an element does not shift the indexes still to be visited.
		for (int i = statements.size() - 1; i >= 0; i--) {
			if (((DataFlowStatement)statements.elementAt(i)).getType() == type)
				statements.removeElementAt(i);
		}
		dirty = true;
	}

	public void writeOn(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		// A rule without a dictionary stores an empty name, which readFrom treats as no name.
		out.writeUTF(dictionary == null ? "" : dictionary.getName(), "dictionary");
		RuleMetaData md = metaData;
		out.writeUTF(md.getId(), "id");
		out.writeUTF(md.getHeader(), "header");
		out.writeLongString(md.getDescription(), "description");
		out.writeUTF(md.getAuthor(), "author");
		out.writeUTF(md.getSeverity(), "severity");
		out.writeUTF(md.getCategories(), "categories");
		out.writeUTF(md.getVersion(), "version");
		out.writeUTF(md.getHelpFile(), "helpfile");
		out.writeLong(md.getTime(), "time");
		out.writeUTF(states, "states");
		out.writeUTF(defaultState == null ? "" : defaultState, "defaultState");
		// Each statement writes its own type first, so readFrom can create the matching subclass.
		out.startList("statements", statements.size());
		for (int i = 0; i < statements.size(); i++) {
			out.prepareForListItem();
			((DataFlowStatement)statements.elementAt(i)).writeOn(out);
		}
		out.endList();
		out.flush();
		dirty = false;
	}

	/**
	 * Reads a rule written by writeOn, typed against the given dictionary or, when that is null,
	 * the one the dictionary server holds under the stored name.
	 */
	public static DataFlowRule readFrom(NodeDictionary dictionary, SerializationInput in) throws IOException {
		int version = in.readByteVersion();
		if (version > VERSION)
			throw new UnsupportedVersion(version);
		String dictionaryName = in.readUTF("dictionary");
		// A dictionary passed in takes precedence over the stored name; an empty stored name with
		// a null argument leaves the rule without a dictionary.
		if (dictionary == null && dictionaryName.length() > 0)
			dictionary = DictionaryServer.getDictionaryServer().getDictionary(dictionaryName);
		DataFlowRule rule = new DataFlowRule(dictionary);
		RuleMetaData md = rule.metaData;
		md.setId(in.readUTF("id"));
		md.setHeader(in.readUTF("header"));
		md.setDescription(in.readLongString("description"));
		md.setAuthor(in.readUTF("author"));
		md.setSeverity(in.readUTF("severity"));
		md.setCategories(in.readUTF("categories"));
		md.setVersion(in.readUTF("version"));
		md.setHelpFile(in.readUTF("helpfile"));
		md.setTime(in.readLong("time"));
		// The states are read straight into the new rule's vector.
		in.readUTF("states", rule.states);
		String def = in.readUTF("defaultState");
		rule.defaultState = (def.length() == 0) ? null : def;
		int count = in.startList("statements");
		for (int i = 0; i < count; i++) {
			in.prepareForListItem();
			// Appended in stored order without insertStatement, so the order in the stream is kept
			// as it is.
			rule.statements.addElement(DataFlowStatement.readFrom(in, rule, dictionary));
		}
		in.endList();
		// Reset last so a freshly read rule counts as unchanged.
		rule.dirty = false;
		return rule;
	}
}
