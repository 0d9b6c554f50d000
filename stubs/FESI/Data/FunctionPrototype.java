// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import org.mozilla.javascript.Scriptable;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/**
 * A callable script object; calling it does nothing unless a subclass says otherwise.
 */
public class FunctionPrototype extends ObjectPrototype {

    public FunctionPrototype(ESObject prototype, Evaluator evaluator) {
        super(prototype, evaluator);
    }

    FunctionPrototype(Evaluator evaluator, Scriptable peer) {
        super(evaluator, peer);
    }

    public String getESClassName() {
        return "Function";
    }

    public ESValue callFunction(ESObject thisObject, ESValue[] arguments) throws EcmaScriptException {
        if (peer != null) {
            return super.callFunction(thisObject, arguments);
        }
        return ESUndefined.theUndefined;
    }
}
