package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * ECMAScript 'navigateHomePage' built-in function.
 */
public class NavigateHomePage extends BuiltinFunctionObject implements ECMAConstants {
	private static final String STR_NAVIGATE_HOME_PAGE_EXPECTS_NO =
		WebtoolConstants.get("navigatehomepage.expects.no.arguments");

	public NavigateHomePage(ECMAInterpreter interpreter) {
		super(interpreter.getFunctionPrototype(), interpreter, "navigateHomePage", 0);
	}

	/**
	 * Checks that no arguments are given; otherwise does nothing.
	 * 
	 * @param thisObj the this object
	 * @param args the function parameters
	 * @return the undefined value
	 */
	public ESValue callFunction(ESObject thisObj, ESValue[] args)
		throws EcmaScriptException {
		// Only the argument count is checked. A valid call changes nothing and returns undefined.
		if (args.length != 0)
			throw new EcmaScriptException(STR_NAVIGATE_HOME_PAGE_EXPECTS_NO);

		return ESUndefined.theUndefined;
	}

}
