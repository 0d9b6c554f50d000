/*
 * Script-callable setTimeout() that passes its arguments unchanged to the interpreter's setTimeout
 * as a one-shot, with recurring false, and returns the assigned id as a script number; SetInterval
 * differs only in that flag.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * The window's setTimeout method
 */
public class SetTimeout extends BuiltinFunctionObject  implements
		ECMAConstants {

	public SetTimeout(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "setTimeout", 0);
	}

	@Override
	public ESValue callFunction(ESObject thisObj, ESValue[] args)
			throws EcmaScriptException {

		ECMAInterpreter ei = (ECMAInterpreter) evaluator;
		int id = ei.setTimeout(args, false /* recurring */);
		return new ESNumber(id);
	}
}
