/*
 * Implements a script-callable function registered under the name deleteROW as a validating stub.
 * It throws unless exactly one numeric argument is given, and otherwise returns null without
 * changing the receiver.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

public class DeleteRow extends BuiltinFunctionObject implements ECMAConstants {
    private static final String STR_DELETE_ROW_REQUIRES_ONE
        = WebtoolConstants.get ("deleterow.requires.one.argument");
    private static final String STR_DELETE_ROW_REQUIRES_INTEGER
        = WebtoolConstants.get ("deleterow.requires.integer.argument");

    public DeleteRow (ECMAInterpreter ei) {
        super (ei.getFunctionPrototype(), ei, "deleteROW", 0);
    }

    public ESValue callFunction (ESObject o, ESValue[] args)
    throws EcmaScriptException {
        if (args.length != 1) throw new EcmaScriptException
            (STR_DELETE_ROW_REQUIRES_ONE);
        // Any ESNumber passes, including fractional ones like 1.5, while numeric strings such as
        // '2' are rejected.
        if (!(args[0] instanceof ESNumber)) throw new EcmaScriptException
            (STR_DELETE_ROW_REQUIRES_INTEGER);

        return ESNull.theNull;
    }
}
