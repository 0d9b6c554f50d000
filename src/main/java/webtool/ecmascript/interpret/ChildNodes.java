package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESPrimitive;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * Implements the NodeList class.
 *
 */
public class ChildNodes
    extends ECMAObject
    implements ECMAConstants
{

    /**
     * Message when the "item" method of a NodeList requires one
     * parameter.
     */
    private static final String ITEM_EXPECTS_ONE =
        WebtoolConstants.get("item.expects.one.argument");

    /**
     * Message when the "item" method of a NodeList requires an
     * integer parameter.
     */
    private static final String ITEM_EXPECTS_INTEGER =
        WebtoolConstants.get("item.expects.one.integer");

    /**
     * Property on the owning node that holds the first child. Later children follow through next.
     */
    private static final String CHILD_KEY = " child";

    /**
     * The owning node. Children are read from it on every access, so the list follows changes
     * instead of caching them.
     */
    ECMANode node;

    /**
     * Create a ChildNodes instance.
     *
     * @param node the node whose children are listed
     * @exception EcmaScriptException if the builtin elements in this
     *            element cannot be prototyped correctly
     */
    public ChildNodes(ECMANode node)
        throws EcmaScriptException
    {

        super((ECMAInterpreter)node.getEvaluator());
        this.node = node;
    }

    /**
     * Get the value of some property.
     *
     * @param propertyName the property to get
     * @param hash the hashcode of the property name
     * @return the value of the property
     * @exception EcmaScriptException all errors
     */
    public ESValue getProperty(String propertyName, int hash)
        throws EcmaScriptException
    {

        // length walks the whole sibling chain on each call, one step per child. Three linked
        // children give 3, and a missing or non-node first child gives 0.
        if (propertyName.equals("length")) {
            ESValue value = node.getProperty(CHILD_KEY);
            if (value instanceof ECMANode) {
                ECMANode kids = (ECMANode)value;
                int len = 0;
                while (kids != null) {
                    len++;
                    kids = kids.next;
                }
                return new ESNumber(len);
            }
            else
                return new ESNumber(0);
        }
        // Only names that parse as non-negative integers count as indexes. Names such as "item",
        // "-1" or "1.5" go to the ordinary property lookup.
        int index = -1;
        try {
            index = Integer.parseInt(propertyName);
        }
        catch (NumberFormatException err) { }
        if (index < 0)
            return super.getProperty(propertyName, hash);
        else
            return getProperty(index);
    }

    /**
     * Get the value of the <code>nth</code> child node.
     *
     * @param index the index of the child node
     * @return an <code>ECMANode</code> or <code>ESNull</code>
     *         if no such child exists
     * @exception EcmaScriptException if anything goes wrong
     */
    public ESValue getProperty(int index)
        throws EcmaScriptException
    {

        // Index access goes through the item property, so "2" and item(2) give the same node, or
        // null past the end.
        BuiltinFunctionObject item =
            (BuiltinFunctionObject)getProperty("item", "item".hashCode());
        return item.callFunction(this, new ESValue[]{new ESNumber(index)});
    }

    /**
     * Method called to get one of the built-in properties of the
     * object. This method handles the static properties (methods) and
     * calls super.getBuiltin() to handle the dynamic properties.
     *
     * @param name the name of the property to get
     * @return the value of the property or null if not handled
     * @exception EcmaScriptException if the property cannot be set
     */
    protected ESValue getBuiltin(String name)
        throws EcmaScriptException
    {

        // A new function object bound to this list is created on every lookup.
        if (name.equals("item"))
            return new ChildNodesItem((ECMAInterpreter)evaluator, this);
        else
            return super.getBuiltin(name);
    }

    /**
     * Set the value of some property.
     *
     * @param propertyName the property to set
     * @param propertyValue the value of the property to set
     * @param hash the hashcode of the property name
     * @exception EcmaScriptException all errors
     */
    public void putProperty(String propertyName, ESValue propertyValue, int hash)
        throws EcmaScriptException
    {

        /* Ignore any attempts to set length. */
        if (propertyName.equals("length")
            && (propertyValue instanceof ESPrimitive))
            return;
        // A length that is an object is not ignored and is stored like any other property.
        // Non-negative integer names go to the indexed setter.
        int index = -1;
        try {
            index = Integer.parseInt(propertyName);
        }
        catch (NumberFormatException err) { }
        if (index < 0)
            super.putProperty(propertyName, propertyValue, hash);
        else
            putProperty(index, propertyValue);
    }

    /**
     * Get the <code>nth</code> child node.
     *
     * @param args the arguments to the method; args[0] should be the
     *        index of the child node
     * @return an <code>ECMANode</code> or <code>ESNull</code>
     *         if no such child exists
     */
    public ESValue item(ESValue[] args)
        throws EcmaScriptException
    {

        // Delegates, so the instance and static forms share one implementation.
        return item(this, args);
    }

    /**
     * Get the <code>nth</code> child node.
     *
     * @param nodes the <code>ChildNodes</code> we're counting
     * @param args the arguments to the method; args[0] should be the
     *        index of the child node
     * @return an <code>ECMANode</code> or <code>ESNull</code>
     *         if no such child exists
     */
    public static ESValue item(ChildNodes nodes, ESValue[] args)
        throws EcmaScriptException
    {

        // Exactly one numeric argument is required. A string such as "1" is rejected, not
        // converted.
        if (args.length != 1)
            throw new EcmaScriptException(ITEM_EXPECTS_ONE);
        if (!(args[0] instanceof ESNumber))
            throw new EcmaScriptException(ITEM_EXPECTS_INTEGER);
        // The cast truncates fractions, so 1.9 selects the second child.
        int ct = (int)((ESNumber)args[0]).doubleValue();
        ESValue value = nodes.node.getProperty(CHILD_KEY);
        if (value instanceof ECMANode) {
            ECMANode result = (ECMANode)value;
            // Steps ct links along the chain. Running past the end gives null rather than an
            // error.
            while (result != null && ct > 0) {
                result = result.next;
                ct--;
            }
            return (result == null) ? ESNull.theNull : result;
        }
        else
            return ESNull.theNull;
    }
}
