// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/**
 * The outermost scope of scripts; the standard objects (Object, Function, Math, ...) come from Rhino.
 */
public class GlobalObject extends ObjectPrototype {

    public GlobalObject(ESObject prototype, Evaluator evaluator) {
        super(prototype, evaluator);
    }

    public String getESClassName() {
        return "global";
    }

    protected ESValue getBuiltin(String name) throws EcmaScriptException {
        return evaluator.getBridge().getStandardObject(name);
    }
}
