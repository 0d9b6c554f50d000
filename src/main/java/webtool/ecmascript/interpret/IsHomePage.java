package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESBoolean;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * Report whether a URL is the home page.
 */
public class IsHomePage extends BuiltinFunctionObject
		implements ECMAConstants {

	private static final String STR_IS_HOME_PAGE_EXPECTS_ONE =
			WebtoolConstants.get("ishomepage.expects.one.argument");

	public IsHomePage(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "isHomePage", 0);
	}

	/**
	 * The argument count is still checked, so calls with zero or two arguments throw instead of
	 * returning false.
	 */
	public ESValue callFunction(ESObject o, ESValue[] args)
	                           throws EcmaScriptException {

		if (args.length != 1) {
			throw new EcmaScriptException(
					STR_IS_HOME_PAGE_EXPECTS_ONE);
		}

		// No URL is ever treated as the home page.
		return ESBoolean.makeBoolean(false);
	}
}
