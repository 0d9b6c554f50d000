/*
 * Implements the script-callable deleteData function as a validating stub. It throws unless
 * exactly two numeric arguments are given, and otherwise returns null without changing the
 * receiver.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

public class DeleteData extends BuiltinFunctionObject implements ECMAConstants {
    private static final String STR_DELETE_DATA_REQUIRES_TWO
        = WebtoolConstants.get ("deletedata.requires.two.arguments");
    private static final String STR_DELETE_DATA_REQUIRES_INTEGER
        = WebtoolConstants.get ("deletedata.requires.integer.arguments");

    public DeleteData (ECMAInterpreter ei) {
        super (ei.getFunctionPrototype(), ei, "deleteData", 0);
    }

    public ESValue callFunction (ESObject o, ESValue[] args)
    throws EcmaScriptException {
        if (args.length != 2) throw new EcmaScriptException
            (STR_DELETE_DATA_REQUIRES_TWO);

        // Both arguments are checked, so deleteData(0, 'x') raises the integer error, while
        // fractional numbers such as 1.5 pass.
        if (!(args[0] instanceof ESNumber) || !(args[1] instanceof ESNumber))
            throw new EcmaScriptException (STR_DELETE_DATA_REQUIRES_INTEGER);

        return ESNull.theNull;
    }
}
