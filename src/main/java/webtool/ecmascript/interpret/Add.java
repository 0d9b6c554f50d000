package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * This class provides an add() method that adds a DOM object
 * to an array that is the owner of the method.  ECMAArray.add()
 * is not ECMAScript standard.
 *
 */
public class Add extends BuiltinFunctionObject implements ECMAConstants {

	/**
	 * @param ei the current script interpreter
	 */
	public Add(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "add", 0);
	}

	/**
	 *
	 * @see FESI.Data.BuiltinFunctionObject#callFunction(FESI.Data.ESObject, FESI.Data.ESValue[])
	 *
	 */
	public ESValue callFunction(ESObject thisObject, ESValue[] arguments)
		throws EcmaScriptException {
		// With no arguments nothing is added, and the result is always undefined.
		if (arguments.length > 0) {
			if (arguments.length > 1) {
				// The optional second argument must be an ESNumber. Its fraction is truncated, so
				// 2.7 stores at index 2.
				int index = (int)(((ESNumber)arguments[1]).doubleValue());
				thisObject.putProperty(index, arguments[0]);
			} else {
				// Without an index the value is appended at the next free array index.
				int index = ECMAUtil.getNextArrayIndex(thisObject);
				thisObject.putProperty(index, arguments[0]);
			}
		}
		return ESUndefined.theUndefined;
	}

}
