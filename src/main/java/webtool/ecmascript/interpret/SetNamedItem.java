/*
 * Script-callable setNamedItem() that only checks for exactly one argument, throwing a localized
 * message otherwise, and returns the script null; the argument is not stored anywhere here.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * The setNamedItem() method
 */
public class SetNamedItem extends BuiltinFunctionObject implements ECMAConstants {

	private static final String STR_SET_NAMED_ITEM_EXPECTS_ONE = WebtoolConstants.get(
			"setnameditem.expects.one.argument");

	public SetNamedItem(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "setNamedItem", 0);
	}

	@Override
	public ESValue callFunction(ESObject thisObj, ESValue[] args)
			throws EcmaScriptException {

		if (args.length != 1) {
			throw new EcmaScriptException(STR_SET_NAMED_ITEM_EXPECTS_ONE);
		}
		// The argument's type is not checked.
		return ESNull.theNull;
	}
}
