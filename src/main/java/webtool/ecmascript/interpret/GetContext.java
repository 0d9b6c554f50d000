/*
 * Gives scripts the interpreter's Java Context wrapped in an ESWrapper. When no context is set,
 * the call returns Java null rather than a script null value.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.api.Context;

public class GetContext extends BuiltinFunctionObject implements ECMAConstants {
    public GetContext(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "getContext", 0);
    }

    public ESValue callFunction(ESObject thisObj, ESValue[] args) throws EcmaScriptException {
        ECMAInterpreter ei = (ECMAInterpreter) evaluator;
        Context context = ei.getContext();
        if (context == null) {
            return null;
        }
        return new ESWrapper(context, evaluator);
    }
}
