/*
 * Provides removeNamedItem(name) for named node maps, but only checks that exactly one argument is
 * present.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * RemoveNamedItem method for namednodemap objects
 */
public class RemoveNamedItem
        extends BuiltinFunctionObject implements ECMAConstants {
    private static final String STR_REMOVE_NAMED_ITEM_EXPECTS_ONE =
            WebtoolConstants.get("removenameditem.expects.one.argument");

    public RemoveNamedItem(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "removeNamedItem", 0);
    }

    public ESValue callFunction(ESObject thisObj, ESValue[] args)
            throws EcmaScriptException {
        // A wrong argument count throws a script exception instead of returning null.
        if (args.length != 1) throw new EcmaScriptException(STR_REMOVE_NAMED_ITEM_EXPECTS_ONE);
        // Nothing is removed, and every valid call returns null whatever name is given.
        return ESNull.theNull;
    }

}
