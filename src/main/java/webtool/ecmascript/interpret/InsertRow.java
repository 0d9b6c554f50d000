/*
 * Script function insertRow(index) that validates its argument and returns null; no row is added.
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
 * Check the arguments of insertRow; no row is inserted.
 */
public class InsertRow extends BuiltinFunctionObject
		implements ECMAConstants {

	private static final String STR_INSERT_ROW_REQUIRES_ONE =
			WebtoolConstants.get("insertrow.requires.one.argument");
	private static final String STR_INSERT_ROW_REQUIRES_INTEGER =
			WebtoolConstants.get("insertrow.requires.integer.argument");

	public InsertRow(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "insertRow", 0);
	}

	public ESValue callFunction(ESObject o, ESValue[] args)
	                           throws EcmaScriptException {

		// insertRow() and insertRow(0, 1) fail on the count check before the type is looked at.
		if (args.length != 1) {
			throw new EcmaScriptException(
					STR_INSERT_ROW_REQUIRES_ONE);
		} else if (!(args[0] instanceof ESNumber)) {
			throw new EcmaScriptException(
					STR_INSERT_ROW_REQUIRES_INTEGER);
		}

		return ESNull.theNull;
	}
}
