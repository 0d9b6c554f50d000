/*
 * Script-callable add() for select elements that only validates its arguments: there must be
 * exactly two, the first an option and the second a Java null, the script null or an option. On
 * success it returns the script null; otherwise it throws with a localized message.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * The select object's add() method
 */
public class SelectAdd extends BuiltinFunctionObject implements ECMAConstants {

	private static final String STR_ADD_REQUIRES_TWO = WebtoolConstants.get(
			"add.requires.two.arguments");
	private static final String STR_ADD_REQUIRES_OPTION = WebtoolConstants.get(
			"add.requires.option.argument");

	public SelectAdd(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "add", 0);
	}

	@Override
	public ESValue callFunction(ESObject thisObj, ESValue[] args)
			throws EcmaScriptException {

		if (args.length != 2) {
			throw new EcmaScriptException(STR_ADD_REQUIRES_TWO);
		}
		// add(opt, null) and add(opt, otherOpt) both pass; add("x", null) falls through to the
		// option error.
		if (args[0] instanceof OptionTag && 
			(args[1] == null || args[1] instanceof ESNull || args[1] instanceof OptionTag)) {
			return ESNull.theNull;
		}
		throw new EcmaScriptException(STR_ADD_REQUIRES_OPTION);
	}
}
