/*
 * Script-callable show() that ignores its receiver and arguments and always returns undefined,
 * with no other effect.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * The show() method
 */
public class Show extends BuiltinFunctionObject implements ECMAConstants {

	public Show(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "show", 0);
	}

	@Override
	public ESValue callFunction(ESObject thisObj, ESValue[] args)
			throws EcmaScriptException {

		return ESUndefined.theUndefined;
	}
}
