/*
 * Implements form.reset() by casting the receiver to ECMAForm and calling its reset; the call
 * returns Java null. A receiver that is not a form makes the cast throw.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * Form reset method
 */
public class Reset extends BuiltinFunctionObject implements ECMAConstants {

    public Reset(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "reset", 0);
    }

    public ESValue callFunction(ESObject thisObj, ESValue[] args)
            throws EcmaScriptException {
        ((ECMAForm) thisObj).reset();
        return null;
    }
}
