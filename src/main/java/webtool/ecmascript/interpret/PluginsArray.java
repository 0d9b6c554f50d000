package webtool.ecmascript.interpret;

import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * The "plugins" object.
 * Extending the standard ECMAArray allows the notion "plugins[0]".
 * In addition it provides the "refresh" function.
 */
public class PluginsArray extends ECMAArray {

    public PluginsArray(ECMAInterpreter anInterpreter)
            throws EcmaScriptException {
        super(anInterpreter);
    }

    /**
     * Adds "refresh"; everything else is inherited from the array.
     */
    protected ESValue getBuiltin(String pname) throws EcmaScriptException {
        ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
        if (pname.equals("refresh")) {
            // The function object is created on first lookup and cached on the interpreter, so
            // every lookup of "refresh" returns the same object.
            if (interpreter.refresh == null) {
                interpreter.refresh = new FunctionStub(interpreter, "refresh");
            }
            return interpreter.refresh;
        }
        // All other names fall through to the inherited array lookup.
        return super.getBuiltin(pname);
    }
}
