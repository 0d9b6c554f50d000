/*
 * Script-callable setAttribute(name, value) for elements. With at least two arguments, it stores
 * the value both as a script property of the element, keeping its script type, and as the string
 * attribute on the underlying HTML tag, then returns the script null.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * The element's setAttribute() method
 */
public class SetAttribute extends BuiltinFunctionObject implements ECMAConstants {

	private static final String STR_SET_ATTRIBUTE_EXPECTS_TWO = WebtoolConstants.get(
			"setattribute.expects.two.arguments");

	public SetAttribute(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "setAttribute", 0);
	}

	@Override
	public ESValue callFunction(ESObject thisObj, ESValue[] args)
			throws EcmaScriptException {

		// Arguments past the second are ignored.
		if (args.length < 2) {
			throw new EcmaScriptException(STR_SET_ATTRIBUTE_EXPECTS_TWO);
		}
		String attrname = args[0].toString();
		String value = args[1].toString();
		ECMATag et = (ECMATag) thisObj;
		et.putProperty(attrname, args[1]);
		et.tag.setAttribute(attrname, value);
		return ESNull.theNull;
	}
}
