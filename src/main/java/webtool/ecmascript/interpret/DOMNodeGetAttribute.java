/*
 * Implements a script getAttribute function for DOMNode receivers. After checking the arguments,
 * it returns the named attribute of the wrapped element as a string. If the wrapped node is not an
 * element, it logs the node and returns null.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import org.w3c.dom.Element;

import webtool.app.WebtoolConstants;

public class DOMNodeGetAttribute extends BuiltinFunctionObject
implements ECMAConstants {
    private static final String STR_FIRST_ARG_GETATTRIBUTE
        = WebtoolConstants.get ("first.arg.to.getattribute");
    private static final String STR_GETATTRIBUTE_EXPECTS_ARGS
        = WebtoolConstants.get ("getattribute.expects.args");

    public DOMNodeGetAttribute (Evaluator evaluator) {
        super (evaluator.getFunctionPrototype(), evaluator, "getAttribute", 1);
    }

    public ESValue callFunction (ESObject thisObject, ESValue[] arguments)
    throws EcmaScriptException {
        // One or two arguments are accepted; a second argument passes the check but is not read.
        if (arguments.length <= 0 || arguments.length >= 3) {
            throw new EcmaScriptException (STR_GETATTRIBUTE_EXPECTS_ARGS);
        }

        // The name must already be a script string, so a number such as 5 is rejected rather than
        // converted.
        if (!(arguments [0] instanceof ESString)) {
            throw new EcmaScriptException (STR_FIRST_ARG_GETATTRIBUTE);
        }

        String name = arguments [0].toString();
        DOMNode node = (DOMNode) thisObject;

        if (node.node instanceof Element) {
            // Under the DOM API, an attribute that is absent comes back as an empty string, so
            // this branch never yields null.
            String value = ((Element) node.node).getAttribute (name);
            return new ESString (value);
        }
        AppLogger.firewall ("Unexpected node: " + Util.debugString (node));
        return ESNull.theNull;
    }
}
