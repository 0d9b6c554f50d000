/*
 * Script function insertAdjacentElement(where, element). With two arguments it asks the target
 * node to insert the element at the given position and then returns that element.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * Insert an element adjacent to this node.
 */
public class InsertAdjacentElement extends BuiltinFunctionObject
		implements ECMAConstants {

	private static final String STR_INSERT_ADJACENT_ELEMENT_EXPECTS_TWO =
			WebtoolConstants.get(
			"insertadjacentelement.expects.two.arguments");

	public InsertAdjacentElement(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "insertAdjacentElement", 0);
	}

	public ESValue callFunction(ESObject o, ESValue[] args)
	                           throws EcmaScriptException {

		ECMANode newNode = null;

		// Two arguments whose second is not a node are accepted but do nothing, and the call
		// returns null; any other argument count throws.
		if ((args.length == 2) && ((args[1] instanceof ECMANode))) {
			newNode = (ECMANode) args[1];
		} else if (args.length != 2) {
			throw new EcmaScriptException(
					STR_INSERT_ADJACENT_ELEMENT_EXPECTS_TWO);
		}

		if (newNode != null) {
			((ECMANode) o).insertAdjacentElement(args[0].toString(),
						  newNode, false);
		}

		if (newNode == null) {
			return ESNull.theNull;
		}
		// The inserted node itself is returned to the script.
		return newNode;
	}
}
