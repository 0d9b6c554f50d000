// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/**
 * A placeholder for a member the emulation does not know: it can be called or constructed and does nothing.
 */
public class StubPrototype extends ObjectPrototype {

    public StubPrototype(ESObject prototype, Evaluator evaluator) {
        super(prototype, evaluator);
    }

    public ESValue callFunction(ESObject thisObject, ESValue[] arguments) throws EcmaScriptException {
        return ESUndefined.theUndefined;
    }

    public ESObject doConstruct(ESObject thisObject, ESValue[] arguments) throws EcmaScriptException {
        return new StubPrototype(evaluator.getObjectPrototype(), evaluator);
    }
}
