/*
 * Implements the script-callable deleteTHead function as a stub. It takes any arguments, leaves
 * the receiver unchanged and always returns null.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class DeleteTHead extends BuiltinFunctionObject
implements ECMAConstants {

    public DeleteTHead (ECMAInterpreter ei) {
        super (ei.getFunctionPrototype(), ei, "deleteTHead", 0);
    }

    public ESValue callFunction (ESObject o, ESValue[] args)
    throws EcmaScriptException {
        return ESNull.theNull;
    }
}
