/*
 * A builtin with no prototype whose calls go first through log. log does nothing here; a subclass
 * can override it to record the receiver and arguments before the base builtin runs.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class FunctionStub extends BuiltinFunctionObject {
	public FunctionStub(ECMAInterpreter interpreter, String name) {
		super(null, interpreter, name, 0);
	}

	void log(ESObject thisObj, ESValue[] args) throws EcmaScriptException {
	}

	public ESValue callFunction(ESObject thisObj, ESValue[] args) throws EcmaScriptException {
		log(thisObj, args);
		return super.callFunction(thisObj, args);
	}
}
