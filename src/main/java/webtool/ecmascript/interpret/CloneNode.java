package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESBoolean;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * This class represents the method clone node of a node.
 */
public class CloneNode
    extends BuiltinFunctionObject
    implements ECMAConstants
{

    /**
     * Create a CloneNode instance.
     *
     * @param ei the interpreter running this clone node
     */
    public CloneNode(ECMAInterpreter ei)
    {
        super(ei.getFunctionPrototype(), ei, "cloneNode", 0);
    }

    /**
     * Method to clone this node.
     *
     * @param thisObj the object on which this function was invoked
     *        which should be the <code>ECMANode</code> to be cloned
     * @param args an optional argument saying whether the clone is to
     *        be a deep copy
     * @return an <code>ECMANode</code>, a copy of this node
     */
    public ESValue callFunction(ESObject thisObj, ESValue[] args)
        throws EcmaScriptException
    {

        // Shallow by default. A missing or non-boolean argument, such as 1 or "true", gives a
        // shallow copy.
        boolean deep = false;
        if (args.length > 0 && args[0] instanceof ESBoolean)
            deep = ((ESBoolean)args[0]).booleanValue();
        // The receiver must be a node, or the cast fails.
        return ((ECMANode)thisObj).cloneNode(deep);
    }
}
