package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * ECMAScript 'normalize' built-in function.
 */
public class Normalize extends BuiltinFunctionObject implements ECMAConstants {
	public Normalize(ECMAInterpreter interpreter) {
		super(interpreter.getFunctionPrototype(), interpreter, "normalize", 0);
	}

	/**
	 * Does nothing.
	 * 
	 * @param thisObj the this object
	 * @param args the function parameters
	 * @return the undefined value
	 */
	public ESValue callFunction(ESObject thisObj, ESValue[] args)
		throws EcmaScriptException {
		// Any arguments are accepted and ignored. The node tree is left unchanged.
		return ESUndefined.theUndefined;
	}

}
