/*
 * Implements the script-callable deleteCell function as a validating stub. It throws unless
 * exactly one numeric argument is given, and otherwise returns null without changing the receiver.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

public class DeleteCell extends BuiltinFunctionObject implements ECMAConstants {
    private static final String STR_DELETE_CELL_REQUIRES_ONE
        = WebtoolConstants.get ("deletecell.requires.one.argument");
    private static final String STR_DELETE_CELL_REQUIRES_INTEGER
        = WebtoolConstants.get ("deletecell.requires.integer.argument");

    public DeleteCell (ECMAInterpreter ei) {
        super (ei.getFunctionPrototype(), ei, "deleteCell", 0);
    }

    public ESValue callFunction (ESObject o, ESValue[] args)
    throws EcmaScriptException {
        if (args.length != 1) throw new EcmaScriptException
            (STR_DELETE_CELL_REQUIRES_ONE);
        // Any ESNumber passes, including fractional ones like 1.5, while numeric strings such as
        // '2' are rejected.
        if (!(args[0] instanceof ESNumber)) throw new EcmaScriptException
            (STR_DELETE_CELL_REQUIRES_INTEGER);

        return ESNull.theNull;
    }
}
