/*
 * Implements the script-callable createTFoot function as a stub. It accepts any arguments, ignores
 * the receiver and always returns null without creating anything.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class CreateTFoot extends BuiltinFunctionObject implements ECMAConstants {

    public CreateTFoot (ECMAInterpreter ei) {
        super (ei.getFunctionPrototype(), ei, "createTFoot", 0);
    }

    public ESValue callFunction (ESObject o, ESValue[] args)
    throws EcmaScriptException {
        return ESNull.theNull;
    }
}
