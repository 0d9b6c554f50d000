/*
 * Exposes a script function that returns the debug address of the object it is called on, wrapped
 * as a script string.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * Class GetDebugAddress
 */
public class GetDebugAddress extends BuiltinFunctionObject implements ECMAConstants {

    //
    // Constructors
    //
    public GetDebugAddress(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "getDebugAddress", 0);
    }

    //
    // Methods
    //
    public ESValue callFunction(ESObject o, ESValue[] args) throws EcmaScriptException {
        // Arguments are ignored, so the result depends only on the receiver.
        return new ESString(o.getDebugAddress());
    }
}
