package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * Implements the item method of a <code>ChildNodes</code> list.
 */
class ChildNodesItem
    extends BuiltinFunctionObject
    implements ECMAConstants
{
    /**
     * The list is fixed at construction, so calls always read from it, whatever object the
     * function is invoked on.
     */
    ChildNodes nodes;

    /**
     * Create a ChildNodesItem instance.
     */
    ChildNodesItem(ECMAInterpreter ei, ChildNodes nodes)
    {
        super(ei.getFunctionPrototype(), ei, "item", 0);
        this.nodes = nodes;
    }

    /**
     * Method to return the <code>ECMANode</code> at the given index
     * of the <code>ChildNodes</code> list.
     *
     * @param thisObj the object on which this function was invoked
     * @param args the arguments to this function; args[0] should be the
     *        index of the child node
     * @return an <code>ECMANode</code> or <code>ESNull</code>
     */
    public ESValue callFunction(ESObject thisObj, ESValue[] args)
        throws EcmaScriptException
    {

        // thisObj is ignored. Argument checks and the lookup are those of ChildNodes.item.
        return ChildNodes.item(nodes, args);
    }
}
