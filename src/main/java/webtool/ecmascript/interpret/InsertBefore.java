/*
 * Script function insertBefore(newNode, refNode). It inserts the first argument into the target
 * node before the second and returns the inserted node.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * Insert a node before another child node.
 */
public class InsertBefore extends BuiltinFunctionObject
		implements ECMAConstants {

	private static final String STR_INSERT_BEFORE_REQUIRES_TWO =
			WebtoolConstants.get("insertbefore.requires.two.arguments");

	public InsertBefore(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "insertBefore", 0);
	}

	public ESValue callFunction(ESObject o, ESValue[] args)
	                           throws EcmaScriptException {

		ECMANode origNode = null;

		if ((args.length == 2) && (args[1] instanceof ECMANode)) {
			origNode = (ECMANode) args[1];
		} else {
			ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;

			// Outside IE mode, a missing or non-node reference is an error. In IE mode, one or two
			// arguments are tolerated and the reference stays null.
			if (!interpreter.getConfiguration().isIE() || (args.length > 2)) {
				throw new EcmaScriptException(
						STR_INSERT_BEFORE_REQUIRES_TWO);
			}
		}

		// The new node must be a node in every mode, so zero arguments fail even in IE mode.
		if ((args.length == 0) || !(args[0] instanceof ECMANode)) {
			throw new EcmaScriptException(
					STR_INSERT_BEFORE_REQUIRES_TWO);
		}

		((ECMANode)o).insertBefore((ECMANode)args[0], origNode);
		return args[0];
	}
}
