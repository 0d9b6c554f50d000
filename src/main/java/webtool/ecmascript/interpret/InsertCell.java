/*
 * Script function insertCell(index) that validates its single argument and returns null without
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
 * Check the arguments of insertCell; no cell is inserted.
 */
public class InsertCell extends BuiltinFunctionObject
		implements ECMAConstants {

	private static final String STR_INSERT_CELL_REQUIRES_ONE =
			WebtoolConstants.get("insertcell.requires.one.argument");
	private static final String STR_INSERT_CELL_REQUIRES_INTEGER =
			WebtoolConstants.get("insertcell.requires.integer.argument");

	public InsertCell(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "insertCell", 0);
	}

	public ESValue callFunction(ESObject o, ESValue[] args)
	                           throws EcmaScriptException {

		// The argument count is checked first, so insertCell() and insertCell(1, 2) report the
		// count error, while insertCell("1") reports the type error.
		if (args.length != 1) {
			throw new EcmaScriptException(
					STR_INSERT_CELL_REQUIRES_ONE);
		} else if (!(args[0] instanceof ESNumber)) {
			throw new EcmaScriptException(
					STR_INSERT_CELL_REQUIRES_INTEGER);
		}

		return ESNull.theNull;
	}
}
