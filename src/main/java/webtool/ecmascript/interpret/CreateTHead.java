/*
 * Implements the script-callable createTHead function as a stub. It accepts any arguments, ignores
 * the receiver and always returns null without creating anything.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class CreateTHead extends BuiltinFunctionObject implements ECMAConstants {

    public CreateTHead (ECMAInterpreter ei) {
        super (ei.getFunctionPrototype(), ei, "createTHead", 0);
    }

    public ESValue callFunction (ESObject o, ESValue[] args)
    throws EcmaScriptException {
        return ESNull.theNull;
    }
}
