/*
 * Script function javaEnabled() that ignores its arguments and returns true exactly when
 * ContextLoader.testApplets is set, reading the flag on each call.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESBoolean;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.path.ContextLoader;

/**
 * Report whether applets are tested.
 */
public class JavaEnabled extends BuiltinFunctionObject
		implements ECMAConstants {

	public JavaEnabled(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "javaEnabled", 0);
	}

	public ESValue callFunction(ESObject o, ESValue[] args)
			throws EcmaScriptException {

		return ESBoolean.makeBoolean(ContextLoader.testApplets);

	}
}
