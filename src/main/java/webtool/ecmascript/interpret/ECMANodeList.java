/*
 * Presents a list of nodes to scripts as an array-like object. Numeric property names are answered
 * by an item function over the Vector, and other names fall back to normal lookup.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESNumber;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import java.util.Vector;

public class ECMANodeList
extends ECMAObject
implements
    ECMAConstants
{
    public ECMANodeList(
        ECMAInterpreter interpreter,
        Vector items)
    throws EcmaScriptException
    {
        super(interpreter);
        putHiddenProperty(
            "item", new ECMANodeListItem(interpreter, items));
        // length is stored once from the current size, while item reads the Vector on each call.
        putProperty(
            "length", new ESNumber(items.size()), "length".hashCode());
    }
    
    public ESValue getProperty(String propertyName, int hash)
    throws EcmaScriptException
    {
	try {
	    // Names such as "-1", or an index past the end, yield null through getItem.
	    int index = Integer.parseInt(propertyName);
            ECMANodeListItem item = (ECMANodeListItem)getProperty("item");
            return item.getItem(index);
	} catch (NumberFormatException ex) {
	    return super.getProperty(propertyName, hash);
	}
    }
}
