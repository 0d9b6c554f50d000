package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * RemoveRule - remove StyleSheet rule.
 */
public class RemoveRule extends BuiltinFunctionObject implements ECMAConstants {

    public RemoveRule(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "removeRule", 0);
    }

    /**
     * Any number of arguments is accepted and ignored.
     */
    public ESValue callFunction(ESObject thisObj, ESValue[] args)
            throws EcmaScriptException {
        // Style sheet rules are not modelled, so there is nothing to remove.
        return ESUndefined.theUndefined;
    }

}
