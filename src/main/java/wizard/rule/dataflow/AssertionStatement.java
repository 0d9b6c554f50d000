package wizard.rule.dataflow;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

import wizard.node.NodeDictionary;

/**
 * A data-flow statement that reports a tracked value reaching it in a state that isn't allowed;
 * it may ask for the hot spot to be analyzed.
 */
public class AssertionStatement extends DataFlowStatement {
	protected boolean analyzeHotSpot;

	public AssertionStatement(DataFlowRule rule, NodeDictionary dictionary) {
		super(rule, dictionary);
	}

	public int getType() {
		return ASSERTION;
	}

	public boolean getAnalyzeHotSpot() {
		return analyzeHotSpot;
	}

	public void setAnalyzeHotSpot(boolean analyzeHotSpot) {
		this.analyzeHotSpot = analyzeHotSpot;
	}

	protected void writeOn(SerializationOutput out) throws IOException {
		super.writeOn(out);
		out.writeBoolean(analyzeHotSpot, "analyzeHotSpot");
	}

	protected void readExtra(SerializationInput in) throws IOException {
		analyzeHotSpot = in.readBoolean("analyzeHotSpot");
	}
}
