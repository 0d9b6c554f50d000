/*
 * Implements the script function appendData(). It checks that exactly one argument was given and
 * then returns null; neither the receiver nor the argument is read or changed.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

public class AppendData extends BuiltinFunctionObject implements ECMAConstants {

	private static final String STR_APPEND_DATA_REQUIRES_ONE =
		WebtoolConstants.get("appenddata.requires.one.argument");
		
	/**
	 * Create the function stub for the appendData() function.
	 */
	public AppendData(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "appendData", 0);
	}

	/**
	 * Invoke the function
	 * 
	 * @see FESI.Data.BuiltinFunctionObject#callFunction(FESI.Data.ESObject, FESI.Data.ESValue[])
	 * 
	 */
	public ESValue callFunction(ESObject thisObject, ESValue[] arguments)
		throws EcmaScriptException {
		// Zero arguments or two and more raise the localized script error instead of returning.
		if (arguments.length != 1) {
			throw new EcmaScriptException(STR_APPEND_DATA_REQUIRES_ONE);
		}

		// The result is the script null value in every case that gets past the argument check.
		return ESNull.theNull;
	}
}
