/*
 * Script function "item" for array-like objects. A numeric argument reads that index directly. Any
 * other string searches the elements by id or name, ignoring case, and returns the single match,
 * an ECMAArray of all matches, or null.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.util.IntegerUtil;
import com.ellelia.util.StringUtil;

import webtool.app.WebtoolConstants;

public class ArrayItem extends BuiltinFunctionObject implements ECMAConstants { 
	
    //-------------------------------------------------
    // NL Strings
    //-------------------------------------------------
    
    private static final String STR_ITEM_EXPECTS_ONE = WebtoolConstants.get("item.expects.one.argument");
    
    //-------------------------------------------------	
    
    public ArrayItem (ECMAInterpreter ei) {
 		super(ei.getFunctionPrototype(), ei, "item", 0);
	}

	public ESValue callFunction (ESObject o, ESValue[] args) throws EcmaScriptException {
		// Exactly one argument is required; its string form decides between indexing and
		// searching.
		if (args.length != 1) {
			throw new EcmaScriptException(STR_ITEM_EXPECTS_ONE);
		}
		String prop = args[0].toString();
		if (IntegerUtil.isNumber(prop)) {
			return o.getProperty(prop, prop.hashCode());
		}else {
			//if there is no matching item, null is returned
			ESValue match = null;
			int results = 0;
			// Only indices from 0 to the object's array length are scanned, and elements that are
			// not objects are skipped.
			int len = ECMAUtil.getArrayLength(o);
			for (int i = 0; i < len; i++) {
				ESValue v = o.getProperty(i);
				if (v instanceof ESObject) {
					boolean hit = false;
					ESValue n = ((ESObject)v).getProperty("id", "id".hashCode());
					// id is tested first; name is consulted only when id is not a string or
					// differs from the argument.
					if (n instanceof ESString && StringUtil.equalsIgnoreCase(n.toString(), prop)) {
						hit = true;
					}else {
						n = ((ESObject)v).getProperty("name", "name".hashCode());
						if (n instanceof ESString && StringUtil.equalsIgnoreCase(n.toString(), prop)) {
							hit = true;
						}
					}
				// The first hit is kept as is. The second hit replaces it with a new two-element
				// array holding both hits, and the third goes into index 2, so three matches
				// return an array of length 3.
				if (hit) {
						if (results == 0) {
							match = v;	
						}else if (results == 1) {
							ESObject arr = new ECMAArray((ECMAInterpreter)o.getEvaluator());
							arr.putProperty(0, match);
							arr.putProperty(1, v);
							match = arr;
						}else {
							ESObject arr = (ESObject)match;
							arr.putProperty(results, v);
						}
						results++;
					}
				}
			}
			if (match != null) {
				return match;
			}
			// No match gives script null, not undefined.
			return ESNull.theNull;
		}
	}
    
}
