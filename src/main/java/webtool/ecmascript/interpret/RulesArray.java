package webtool.ecmascript.interpret;

import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * This is an array of style rules for tags. It creates new style rules as they
 * are accessed, so that setting rules works like in JavaScript.
 */
public class RulesArray extends ECMAArray {

	/**
	 * Create a RulesArray.
	 * 
	 * @param ei
	 *            The interpreter
	 */
	RulesArray(ECMAInterpreter ei) throws EcmaScriptException {
		super(ei);
	}

	/**
	 * Returns the object's address for debugging.
	 */
	public @Override String address() {
		return getDebugAddress();
	}

	/**
	 * Gets the style rule for a selector. If the rule does not exist, a new
	 * empty one is stored and returned.
	 */
	public @Override ESValue getProperty(String name, int hash)
			throws EcmaScriptException {
		ESValue p = super.getProperty(name, hash);
		// A missing selector gets a new empty rule, which is stored before it is returned. A later
		// read of the same name then gets the same object, so assignments to its fields persist.
		if (p instanceof ESUndefined) {
			ECMARule r = new ECMARule((ECMAInterpreter) evaluator, null, null);
			putProperty(name, r, hash);
			return r;
		} else {
			return p;
		}
	}
}
