/*
 * Script-callable setInterval() that hands its arguments unchanged to the interpreter's setTimeout
 * with the recurring flag set, and returns the id it assigns as a script number.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * The window's setInterval method
 */
public class SetInterval extends BuiltinFunctionObject  implements
		ECMAConstants {

	public SetInterval(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "setInterval", 0);
	}

	@Override
	public ESValue callFunction(ESObject thisObj, ESValue[] args)
			throws EcmaScriptException {

		ECMAInterpreter ei = (ECMAInterpreter) evaluator;
		int id = ei.setTimeout(args, true /* recurring */);
		return new ESNumber(id);
	}
}
