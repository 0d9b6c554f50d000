/*
 * Computes a depth value that is either stored directly or derived from a chain of parent depths,
 * with each link one less than its parent. reset walks the proposed parent chain and keeps the old
 * state when the new parent would make this depth its own ancestor. The object is marked
 * transient, and its serialization methods read and write nothing.
 */
package webtool.site;

import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

class Depth implements AuxData {
	private static final String NL_CYCLIC_DEPTH = "Detected cyclic depth";
	private int absoluteValue;
	private Depth parentDepth;

	Depth() {}

	Depth(int d, Depth parentDepth) {
		this.absoluteValue = d;
		this.parentDepth = parentDepth;
	}
	
	/**
	 * On a rejected parent, the parent and the value both stay as they were and only a log entry
	 * is written.
	 */
	public void reset(int d, Depth parentDepth){
		if(setParentDepthOk(parentDepth)){
			this.absoluteValue = d;
		}else{
			// don't overwrite original depth value
		}
	}

	private boolean setParentDepthOk(Depth parentDepth){
		if(canSetAsParent(parentDepth)){
			this.parentDepth = parentDepth;
			return true;
		}else{
			AppLogger.firewall(NL_CYCLIC_DEPTH);
			return false;
		}
	}	
	
	/**
	 * Walks upward from the candidate until it reaches null; meeting this object means the link
	 * would form a cycle. For example, if A is B's parent, A.reset(0, B) walks B, then A, and
	 * returns false. A null candidate is always accepted.
	 */
	private boolean canSetAsParent(Depth possibleParent){
		Depth parent = possibleParent;
		
		while(parent != null){
			if(parent == this){
				return false;
			}
			parent = parent.getParentDepth();
		}
		return true;
	}	
	
	public Depth getParentDepth(){
		return parentDepth;
	}
	
	/**
	 * With a parent set, absoluteValue is ignored: a root of 5 gives 4 for its child and 3 for the
	 * grandchild.
	 */
	public int getValue() {
		//for absolute depth values we have parentDepth-1 == absoluteValue
		if(parentDepth == null){
			return absoluteValue;
		}
		return parentDepth.getValue() - 1;
	}

	@Override
	public boolean isTransient() {
		return true;
	}

	@Override
	public int readExternal(SerializationInput in, boolean isCacheMode) throws IOException, ClassNotFoundException {
		return 0;
	}

	@Override
	public void writeExternal(SerializationOutput out, boolean isCacheMode) throws IOException {
	}

	@Override
	public AuxData load(SerializationInput in, boolean isCacheMode) throws IOException, ClassNotFoundException {
		return null;
	}
}
