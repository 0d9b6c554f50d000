/*
 * Implements the script-callable createTextNode function. It requires exactly one argument and
 * wraps that argument's string form in a new HTMLText node, which scripts see as an ECMAText.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.HTMLText;

import webtool.app.WebtoolConstants;

public class CreateTextNode extends BuiltinFunctionObject implements ECMAConstants {
    private static final String STR_CREATE_TEXT_NODE_TAKES_EXACTLY
        = WebtoolConstants.get ("createtextnode.takes.exactly.one");

    public CreateTextNode (ECMAInterpreter ei) {
        super (ei.getFunctionPrototype(), ei, "createTextNode", 0);
    }

    public ESValue callFunction (ESObject o, ESValue[] args)
    throws EcmaScriptException {
        if (args.length != 1) throw new EcmaScriptException
            (STR_CREATE_TEXT_NODE_TAKES_EXACTLY);

        // The text node has no parent and position 0,0, and its ECMAText wrapper also gets a null
        // parent, so nothing is inserted into a document.
        HTMLText node = new HTMLText (null, args[0].toString(), 0, 0);
        return new ECMAText ((ECMAInterpreter) evaluator, null, node);
    }
}
