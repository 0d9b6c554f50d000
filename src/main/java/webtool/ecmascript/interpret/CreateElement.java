/*
 * Implements the script-callable createElement function. It checks that exactly one argument was
 * passed and hands that argument's string form to the receiving document, which builds and returns
 * the element.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

public class CreateElement extends BuiltinFunctionObject implements ECMAConstants {
    private static final String STR_CREATE_ELEMENT_TAKES_EXACTLY
        = WebtoolConstants.get ("createelement.takes.exactly.one");

    public CreateElement (ECMAInterpreter ei) {
        super (ei.getFunctionPrototype(), ei, "createElement", 0);
    }

    public ESValue callFunction (ESObject o, ESValue[] args)
    throws EcmaScriptException {
        if (args.length != 1) throw new EcmaScriptException
            (STR_CREATE_ELEMENT_TAKES_EXACTLY);

        // The receiver must be an ECMADocument, and the true flag is passed through to its
        // createElement.
        return ((ECMADocument) o).createElement (args [0].toString(), true);
    }
}
