package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * ECMAScript 'onchange' built-in function.
 */
public class OnChange extends BuiltinFunctionObject implements ECMAConstants {
	/** Command string */
	String cmd;

	/**
	 * Constructor
	 * 
	 * @param interpreter the interpreter
	 * @param cmd the command string
	 */
	public OnChange(ECMAInterpreter interpreter, String cmd) {
		super(interpreter.getFunctionPrototype(), interpreter, "onchange", 0);
		// The command is kept as source text and evaluated again on every call. The call arguments
		// and `thisObj` play no part.
		this.cmd = cmd;
	}

	/**
	 * Evaluates the command string.
	 * 
	 * @param thisObj the this object
	 * @param args the function parameters
	 * @return null
	 */
	public ESValue callFunction(ESObject thisObj, ESValue[] args) throws EcmaScriptException {
		((ECMAInterpreter) evaluator).eval(cmd);
		return null;
	}
}
