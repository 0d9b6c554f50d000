package webtool.data;

import com.ellelia.util.Branch;

/**
 * Creates NameValuePairs by initializing with default values depending on the
 * data type. This may be determined based on a name or other parameters.
 * 
 *
 */
public class NameValuePairFactory {

	/**
	 * Creates a pair with an AutomaticValue and a ScriptedValue option.
	 * @param name the name of the pair
	 * @param useURI passed to the AutomaticValue
	 * @param parent the branch to set as the parent of the pair
	 * @return a NameValuePair
	 */
	public static NameValuePair createAutoScriptPair(String name, boolean useURI, Branch parent) {
		return createAutoScriptPair(name, new AutomaticValue(useURI), parent);
	}

	public static NameValuePair createAutoScriptPair(String name, TestValue automaticValue, Branch parent) {
		// NameValuePair(name) starts with a new MultiValue holding an empty fixed value.
		NameValuePair pair = new NameValuePair(name);
		pair.setParentBranch(parent);
		// Add the automatic value and a scripted value as options.
		MultiValue value = pair.getMultiValue();
		// The automatic value is added before the scripted value.
		value.add(automaticValue);
		value.add(new ScriptedValue());
		return pair;
	}
}
