/*
 * Compares a String key with an ErrorTreeNode child for sorted lookups, ordering first by node
 * kind when a type is set and then by name. Its settings are mutable and shared, so callers set
 * and reset them around each search.
 */
package webtool.errview;

import com.ellelia.util.Sorter;

/**
 * Used internally by ErrorTreeNode object.
 */
class ErrorTreeNodeSorter implements Sorter {
	boolean compareType = false;
	int type;
	
	void setType(int newType) {
		this.type = newType;
		compareType = true;
	}
	
	void clearType() {
		compareType = false;
	}
	
    boolean ignoreCase = true;
	public int compare(Object first, Object second) {	
		if (!(first instanceof String))
			return (-1);
		
		String aStr = (String)first;
		
		if (!(second instanceof ErrorTreeNode))
			return (-1);
		
		ErrorTreeNode bNode = (ErrorTreeNode)second;
						
		
		if (compareType) {
			int diff = type - bNode.getType();
			if (diff != 0)
				return (diff);
		}
		
		String bStr = (String)bNode.getUserObject(); 
		
		// Case-sensitive order is used only to separate names that are equal when case is ignored.
		if (aStr.equalsIgnoreCase(bStr) && !ignoreCase) {
			return aStr.compareTo(bStr);
		}
		return (aStr.compareToIgnoreCase(bStr));
	}
    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;

    }
}
