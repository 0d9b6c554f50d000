// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/**
 * A function written in Java: subclasses do the work in callFunction and, for constructors, doConstruct.
 */
public class BuiltinFunctionObject extends FunctionPrototype {

    private final String functionName;

    public BuiltinFunctionObject(ESObject prototype, Evaluator evaluator, String functionName, int length) {
        super(prototype, evaluator);
        this.functionName = functionName;
        try {
            putHiddenProperty("length", new ESNumber(length));
        } catch (EcmaScriptException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * The text scripts see when they turn the function into a string.
     */
    public ESValue getDefaultValue(int hint) throws EcmaScriptException {
        return new ESString("function " + functionName + "() { [native code] }");
    }
}
