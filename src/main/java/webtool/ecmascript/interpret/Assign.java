/*
 * Script function "assign" that stores its first argument, which must be a string, as the href
 * property of the object it is called on; further arguments are ignored.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

public class Assign extends BuiltinFunctionObject implements ECMAConstants { 
	
    //-------------------------------------------------
    // NL Strings
    //-------------------------------------------------
    
    private static final String STR_BAD_ARGUMENT_ASSIGN = WebtoolConstants.get("bad.argument.to.assign");
    
    //-------------------------------------------------	

	public Assign(ECMAInterpreter ei) {
 		super(ei.getFunctionPrototype(), ei, "assign", 0);
	}

	public ESValue callFunction (ESObject o, ESValue[] args) throws EcmaScriptException  {
		// A number or any other non-string value is rejected, even though it could be converted to
		// text.
		if (args.length == 0 || !(args[0] instanceof ESString)) {
			throw new EcmaScriptException(STR_BAD_ARGUMENT_ASSIGN);
		}else {
			ESString newValue = (ESString)args[0];
			// The value goes through the object's own putProperty, so any override there handles
			// the href change.
			o.putProperty("href", newValue, "href".hashCode());
			return null;
		}
	}
}
