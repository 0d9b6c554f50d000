package com.ellelia.tool;

import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;

import java.util.Iterator;
import java.util.Vector;

/**
 * A source of output that other tools are chained to.
 */
public interface OutputProvider extends Branch
{
	Iterator getOutputs();

	/**
	 * Answers the descriptors of the tools that may be chained to this output besides the current ones.
	 */
	Iterator<?> getPossibleOutputs(Vector<?> currentOutputs);

	void addOutput(RelocatableBranch output);

	void removeOutput(RelocatableBranch output);

	void removeOutputs();

	boolean isValidOutput(Object output);

	/**
	 * Creates an output, such as a tool from its descriptor, without adding it.
	 */
	RelocatableBranch createOutput(Object output);
}
