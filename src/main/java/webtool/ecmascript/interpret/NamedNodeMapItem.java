package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * ECMAScript 'item' built-in function.
 */
public class NamedNodeMapItem extends BuiltinFunctionObject implements ECMAConstants {
	private static final String STR_ITEM_EXPECTS_ONE =
		WebtoolConstants.get("item.expects.one.argument");
	private static final String STR_ITEM_EXPECTS_ONE2 =
		WebtoolConstants.get("item.expects.one.integer");

	public NamedNodeMapItem(ECMAInterpreter interpreter) {
		super(interpreter.getFunctionPrototype(), interpreter, "item", 0);
	}

	/**
	 * Gets an item in the list.
	 * 
	 * @param thisObj the this object
	 * @param args the function parameters
	 * @return either null or an item
	 */
	public ESValue callFunction(ESObject thisObj, ESValue[] args)
		throws EcmaScriptException {
		// The argument count is checked before its type, so a call with no arguments reports the
		// count error, not the integer error.
		if (args.length != 1)
			throw new EcmaScriptException(STR_ITEM_EXPECTS_ONE);
		if (!(args[0] instanceof ESNumber))
			throw new EcmaScriptException(STR_ITEM_EXPECTS_ONE2);
		// The cast truncates toward zero and does not round. For example, 2.9 becomes 2, -0.5
		// becomes 0, and NaN becomes 0.
		int index = (int) ((ESNumber) args[0]).doubleValue();

		// `thisObj` must be an `ECMANamedNodeMap`; any other receiver fails the cast.
		return ((ECMANamedNodeMap) thisObj).getValue(index);
	}

}
