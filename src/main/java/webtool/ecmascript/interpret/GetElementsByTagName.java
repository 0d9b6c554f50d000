/*
 * Implements getElementsByTagName by taking the first argument as a tag name and passing it to the
 * NodeProvider supplied at construction. The provider's result is returned unchanged, and the
 * receiver object is not used.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

public class GetElementsByTagName extends BuiltinFunctionObject implements ECMAConstants {

    //
    // Constructors
    //
    public GetElementsByTagName(ECMAInterpreter ei, NodeProvider provider) {
        super(ei.getFunctionPrototype(), ei, "getElementsByTagName", 0);
        this.provider = provider;
    }

    //
    // Methods
    //
    public ESValue callFunction(ESObject o, ESValue[] args) throws EcmaScriptException {
        // Only a missing argument is rejected. Extra arguments are ignored, and only the first is
        // read.
        if (args.length < 1) {
            throw new EcmaScriptException(STR_GET_ELEMENTS_BY_TAG_NAME_EXPECTS_ONE);
        }
        String tagname = args[0].toString();
        return provider.getElementsByTagName(tagname);
    }

    NodeProvider provider;
    private static final String STR_GET_ELEMENTS_BY_TAG_NAME_EXPECTS_ONE = WebtoolConstants.get("getelementsbytagname.expects.one.argument");
}
