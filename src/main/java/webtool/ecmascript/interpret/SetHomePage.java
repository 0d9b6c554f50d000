/*
 * Script-callable setHomePage() that accepts exactly one argument and returns undefined, throwing
 * a localized message for any other count; no other state is read or changed.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * The setHomePage method
 */
public class SetHomePage extends BuiltinFunctionObject implements ECMAConstants {

	private static final String STR_SET_HOME_PAGE_EXPECTS_ONE = WebtoolConstants.get(
			"sethomepage.expects.one.argument");

	public SetHomePage(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "setHomePage", 0);
	}

	@Override
	public ESValue callFunction(ESObject thisObj, ESValue[] args)
			throws EcmaScriptException {

		// Zero arguments and two arguments both throw.
		if (args.length != 1) {
			throw new EcmaScriptException(STR_SET_HOME_PAGE_EXPECTS_ONE);
		}
		return ESUndefined.theUndefined;
	}
}
