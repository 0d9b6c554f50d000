/*
 * Implements the script appendChild(node) function on DOM nodes. It requires exactly one argument,
 * passes the argument to the receiver's appendChild with false as the second argument, and returns
 * the same node so scripts can use it directly.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

public class AppendChild extends BuiltinFunctionObject implements ECMAConstants {

	private static final String STR_APPEND_CHILD_REQUIRES_ONE =
		WebtoolConstants.get("appendchild.requires.one.argument");
		
	/**
	 * Create the function stub for the appendChild() function.
	 */
	public AppendChild(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "appendChild", 0);
	}

	/**
	 * Invoke the function
	 * 
	 * @see FESI.Data.BuiltinFunctionObject#callFunction(FESI.Data.ESObject, FESI.Data.ESValue[])
	 * 
	 */
	public ESValue callFunction(ESObject thisObject, ESValue[] arguments)
		throws EcmaScriptException {
		// Any other argument count raises a script error before the receiver or argument is cast.
		if (arguments.length != 1) {
			throw new EcmaScriptException(STR_APPEND_CHILD_REQUIRES_ONE);
		} else {
			((ECMANode) thisObject).appendChild(
				(ECMANode) arguments[0],
				false);
			// Both the receiver and the argument must be ECMANode objects, or the casts fail.
			return arguments[0];

		}
	}
}
