/*
 * Implements the script function item for node lists, returning the element at an index, or null
 * when the index is outside the list.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import java.util.Vector;

import webtool.app.WebtoolConstants;

class ECMANodeListItem
extends BuiltinFunctionObject
implements
    ECMAConstants
{
    private static final String STR_ITEM_EXPECTS_ONE        =
        WebtoolConstants.get("item.expects.one.argument");
    private static final String STR_ITEM_EXPECTS_ONE2       =
        WebtoolConstants.get("item.expects.one.integer");

    /**
     * The Vector passed in by ECMANodeList, read at each call.
     */
    Vector items;

    ECMANodeListItem(ECMAInterpreter interpreter, Vector items)
    {
        super(interpreter.getFunctionPrototype(), interpreter, "item", 0);
        this.items = items;
    }

    public ESValue callFunction(ESObject o, ESValue[] args)
    throws EcmaScriptException
    {
	// Exactly one argument is required, and it must be a number; a string such as "1" is rejected.
	if (args.length != 1) {
	    throw new EcmaScriptException(STR_ITEM_EXPECTS_ONE);
	}
	ESValue arg = args[0];
	if (arg instanceof ESNumber) {
	    // The cast truncates toward zero, so 1.9 reads element 1 and -0.5 reads element 0.
	    int index = (int)((ESNumber)arg).doubleValue();
            return getItem(index);
	} else {
	    throw new EcmaScriptException(STR_ITEM_EXPECTS_ONE2);
	}
    }

    protected ESValue getItem(int index)
    {
        // Negative or too large indexes give null rather than an error.
        if(index <= -1 || index >= items.size()) {
            return ESNull.theNull;
        }
        return (ESValue)items.elementAt(index);
    }
}
