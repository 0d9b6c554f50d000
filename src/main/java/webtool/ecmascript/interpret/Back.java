/*
 * Script function "back" for a history object. It reads the hidden current position, and if an
 * earlier entry exists it saves the current document location at that position, records the new
 * position as the hidden shift, and sets the document's location href to the earlier entry. It
 * always returns null.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class Back extends BuiltinFunctionObject implements ECMAConstants { 
	public Back(ECMAInterpreter ei) {
 		super(ei.getFunctionPrototype(), ei, "back", 0);
	}

	public ESValue callFunction (ESObject o, ESValue[] args) throws EcmaScriptException {
		ESValue posValue = o.getProperty(" pos", " pos".hashCode());
		// Without a numeric position there is no history to walk, so nothing happens.
		if (!(posValue instanceof ESNumber)) {
			return ESNull.theNull;
		}
		int pos = (int)((ESNumber)posValue).doubleValue();
		// For example, pos 3 gives offset 2: entry 2 becomes the new location, the current page is
		// written to slot 3, and shift becomes 2. With pos 0 the offset is -1, and nothing
		// changes.
		int offset = pos - 1;
		if (offset >= 0) {
			ESValue v = o.getProperty(offset);
			// An undefined slot means no page was recorded there, so the call does nothing.
			if (!(v instanceof ESUndefined)) {
				ECMAWindow win = (ECMAWindow)o.getProperty(" window", " window".hashCode());
				ECMADocument doc = win.getDocument();
				String oldLocation = doc.getLocation();
				
				o.putProperty(pos, new ESString(oldLocation));	//save current page
				o.putHiddenProperty(" shift", new ESNumber(offset));	//record the new position in the history
				
				ESObject obj = (ESObject)doc.getProperty("location");
				obj.putProperty("href", v, "href".hashCode());
			}
		} 
		return ESNull.theNull;
	}
}
