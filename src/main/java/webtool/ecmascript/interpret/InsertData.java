/*
 * Script function insertData(offset, text) that checks its arguments and returns null without
 * inserting anything.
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
 * Check the arguments of insertData; no data is inserted.
 */
public class InsertData extends BuiltinFunctionObject
		implements ECMAConstants {

	private static final String STR_INSERT_DATA_REQUIRES_TWO =
			WebtoolConstants.get("insertdata.requires.two.arguments");
	private static final String STR_INSERT_DATA_REQUIRES_INTEGER =
			WebtoolConstants.get("insertdata.requires.integer.offset");

	public InsertData(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "insertData", 0);
	}

	public ESValue callFunction(ESObject o, ESValue[] args)
	                           throws EcmaScriptException {

		// The count is checked before the type, so a single argument fails on count even if it is
		// a number.
		if (args.length != 2) {
			throw new EcmaScriptException(
					STR_INSERT_DATA_REQUIRES_TWO);
		} else if (!(args[0] instanceof ESNumber)) {
			throw new EcmaScriptException(
					STR_INSERT_DATA_REQUIRES_INTEGER);
		}

		return ESNull.theNull;
	}
}
