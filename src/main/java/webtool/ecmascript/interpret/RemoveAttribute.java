/*
 * Binds removeAttribute to one element when it is constructed. Each call hands the raw argument
 * array to that stored tag and ignores the object the call was made on.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * RemoveAttribute method for element objects
 */
public class RemoveAttribute
        extends BuiltinFunctionObject implements ECMAConstants {
    ECMATag tag;

    public RemoveAttribute(ECMAInterpreter ei, ECMATag tag) {
        super(ei.getFunctionPrototype(), ei, "removeAttribute", 0);
        this.tag = tag;
    }

    public ESValue callFunction(ESObject thisObj, ESValue[] args)
            throws EcmaScriptException {
        return tag.removeAttribute(args);
    }
}
