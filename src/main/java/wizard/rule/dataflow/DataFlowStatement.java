/*
 * Pairs a type code with a rule fragment and serializes both. Construction gives the fragment a
 * fresh NodeComponent head; readFrom builds the subclass from the stored type through
 * createStatement, replaces that head with one parsed from XML, then lets the subclass read its
 * own fields through readExtra. A subclass adding fields writes them after super.writeOn and reads
 * them in readExtra in the same order.
 */
package wizard.rule.dataflow;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

import wizard.node.NodeDictionary;
import wizard.rule.NodeComponent;
import wizard.rule.RuleFragment;
import wizard.rule.RuleUtil;

/**
 * A statement of a data-flow rule: a rule fragment matching the code it applies to. Its kind is
 * given by its type: 1 initialization, 2 transition, 3 propagation, 4 assertion.
 */
public abstract class DataFlowStatement {
	/**
	 * These numbers also set the order of statements inside a DataFlowRule, whose insertStatement
	 * sorts by them.
	 */
	public static final int INITIALIZATION = 1;
	public static final int TRANSITION = 2;
	public static final int PROPAGATION = 3;
	public static final int ASSERTION = 4;

	protected RuleFragment fragment;

	protected DataFlowStatement(DataFlowRule rule, NodeDictionary dictionary) {
		fragment = new RuleFragment(rule, dictionary);
		fragment.setHead(new NodeComponent(fragment));
	}

	public abstract int getType();

	public RuleFragment getFragment() {
		return fragment;
	}

	/**
	 * A new statement of the given type whose fragment has an empty head.
	 */
	public static DataFlowStatement createStatement(int type, DataFlowRule rule, NodeDictionary dictionary) {
		switch (type) {
			case INITIALIZATION:
				return new InitializationStatement(rule, dictionary);
			case TRANSITION:
				return new TransitionStatement(rule, dictionary);
			case PROPAGATION:
				return new PropagationStatement(rule, dictionary);
			case ASSERTION:
				return new AssertionStatement(rule, dictionary);
			default:
				// An unknown number, for instance from a damaged stream, throws
				// IllegalArgumentException carrying that number.
				throw new IllegalArgumentException(String.valueOf(type));
		}
	}

	protected void writeOn(SerializationOutput out) throws IOException {
		out.writeInt(getType(), "type");
		out.writeLongString(RuleUtil.toXML(fragment.getHead()), "head");
	}

	static DataFlowStatement readFrom(SerializationInput in, DataFlowRule rule, NodeDictionary dictionary) throws IOException {
		DataFlowStatement statement = createStatement(in.readInt("type"), rule, dictionary);
		// Parsed against the new statement's own fragment and replaces the empty head the
		// constructor set.
		statement.fragment.setHead(RuleUtil.fromXML(in.readLongString("head"), statement.fragment));
		statement.readExtra(in);
		return statement;
	}

	/**
	 * Reads nothing by default; AssertionStatement overrides it to read its hot-spot flag.
	 */
	protected void readExtra(SerializationInput in) throws IOException {
	}
}
