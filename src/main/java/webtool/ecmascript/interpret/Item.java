/*
 * Script function item(...) that forwards its arguments to the item function of the target's
 * elements object and returns that call's result.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Data.FunctionPrototype;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.util.AppLogger;

/**
 * Return an item in the elements array from the object.
 */
public class Item extends BuiltinFunctionObject implements ECMAConstants {

	public Item(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "item", 0);
	}

	public ESValue callFunction(ESObject o, ESValue[] args)
	                           throws EcmaScriptException {
		ESObject elements =
				(ESObject) o.getProperty("elements", "elements".hashCode());
		ESValue func = elements.getProperty("item", "item".hashCode());

		// If elements has no callable item, a firewall entry is logged with an empty message and
		// null is returned.
		if (func instanceof FunctionPrototype) {
			return
				((FunctionPrototype) func).callFunction(elements, args);
		} else {
			AppLogger.firewall("");
			return ESNull.theNull;
		}
	}
}
