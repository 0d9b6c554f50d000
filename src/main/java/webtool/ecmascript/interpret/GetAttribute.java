/*
 * Returns a tag attribute as a string. An attribute with a value gives that value, one that
 * booleanTokenValue reports without a value gives "", and a missing one gives null.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

public class GetAttribute extends BuiltinFunctionObject implements ECMAConstants {
    private static final String STR_GET_ATTRIBUTE_EXPECTS_ONE = WebtoolConstants.get("getattribute.expects.one.argument");

    public GetAttribute(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "getAttribute", 0);
    }

    public ESValue callFunction(ESObject thisObj, ESValue[] args) throws EcmaScriptException {
        // Fewer than one argument throws; any extra arguments are ignored.
        if (args.length < 1) {
            throw new EcmaScriptException(STR_GET_ATTRIBUTE_EXPECTS_ONE);
        }
        String attr = args[0].toString();
        // The receiver must be an ECMATag, or the cast fails.
        ECMATag element = (ECMATag) thisObj;
        String value = element.tag.tokenValue(attr);
        if (value == null) {
            if (element.tag.booleanTokenValue(attr)) {
                return new ESString("");
            }
            return ESNull.theNull;
        } else {
            return new ESString(value);
        }
    }
}
