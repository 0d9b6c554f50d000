/*
 * Implements removeNode on nodes. An optional boolean first argument is passed to the receiving
 * node's removeNode, which performs the removal, and the receiver itself is returned.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESBoolean;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * RemoveNode method for element objects
 */
public class RemoveNode
        extends BuiltinFunctionObject implements ECMAConstants {

    public RemoveNode(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "removeNode", 0);
    }

    public ESValue callFunction(ESObject thisObj, ESValue[] args)
            throws EcmaScriptException {
        boolean removeChildren = false;
        // Only an ESBoolean is read; for example, removeNode(1) or removeNode() passes false.
        if (args.length > 0 && args[0] instanceof ESBoolean)
            removeChildren = ((ESBoolean) args[0]).booleanValue();
        ((ECMANode) thisObj).removeNode(removeChildren);
        return thisObj;
    }
}
