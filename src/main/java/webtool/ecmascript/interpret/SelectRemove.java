/*
 * Script-callable remove() for select elements that checks for exactly one numeric argument and
 * throws a localized message for a wrong count or type. It then returns the script null, and the
 * options list itself is not changed here.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * The select object's remove() method
 */
public class SelectRemove extends BuiltinFunctionObject implements ECMAConstants {

	private static final String STR_REMOVE_REQUIRES_ONE = WebtoolConstants.get(
			"remove.requires.one.argument");
	private static final String STR_REMOVE_REQUIRES_INTEGER = WebtoolConstants.get(
			"remove.requires.integer.argument");

	public SelectRemove(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "remove", 0);
	}

	@Override
	public ESValue callFunction(ESObject thisObj, ESValue[] args)
			throws EcmaScriptException {

		if (args.length != 1) {
			throw new EcmaScriptException(STR_REMOVE_REQUIRES_ONE);
		}
		// The check is on type only, so 1.5 and -1 pass just as 2 does.
		if (!(args[0] instanceof ESNumber)) {
			throw new EcmaScriptException(STR_REMOVE_REQUIRES_INTEGER);
		}
		return ESNull.theNull;
	}
}
