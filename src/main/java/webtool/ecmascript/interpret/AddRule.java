/*
 * Provides the script function addRule(selector, style[, index]) on an object that has a "rules"
 * array. It builds an ECMARule from the string forms of the first two arguments and stores it in
 * that array. An optional third argument gives the slot; otherwise the rule goes at the end. The
 * function always returns -1.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

public class AddRule extends BuiltinFunctionObject implements ECMAConstants {

	private static final String STR_ADD_RULE_REQUIRES_AT =
		WebtoolConstants.get("addrule.requires.at.least");
		
	/**
	 * Create the function stub for the addRule() function.
	 */
	public AddRule(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "addRule", 0);
	}

	/**
	 * Invoke the function
	 * 
	 * @see FESI.Data.BuiltinFunctionObject#callFunction(FESI.Data.ESObject, FESI.Data.ESValue[])
	 * 
	 */
	public ESValue callFunction(ESObject thisObject, ESValue[] arguments)
		throws EcmaScriptException {
		// Fewer than two arguments raise a script error; arguments beyond the third are ignored.
		if (arguments.length < 2)
			throw new EcmaScriptException(STR_ADD_RULE_REQUIRES_AT);

		String selector = arguments[0].toString();
		String style = arguments[1].toString();
		ECMARule rule =
			new ECMARule((ECMAInterpreter) thisObject.getEvaluator(), selector, style);

		if (rule != null) {
			// The receiver must already have a "rules" property holding an object, or the cast and
			// the later putProperty fail.
			ESObject rules =
				(ESObject) thisObject.getProperty(
					"rules",
					"rules".hashCode());
			if (arguments.length > 2) {
				// The index is cut to an int, so 2.7 stores at slot 2 and replaces any rule
				// already there.
				int index = (int) (arguments[2].doubleValue());
				rules.putProperty(index, rule);
			} else {
				// Using the current length as the index appends: with three rules, the new one
				// goes in slot 3.
				int index = ECMAUtil.getArrayLength(rules);
				rules.putProperty(index, rule);
			}
		}

        return new ESNumber(-1) ;
	}
}
