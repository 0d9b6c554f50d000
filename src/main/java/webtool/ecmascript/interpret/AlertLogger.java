package webtool.ecmascript.interpret;

import com.ellelia.api.ScriptingContext;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.UserCodeArguments;

import java.util.Vector;

/**
 * Invocable to log alert or document.write values in the interpreter so 
 * they can be displayed back in the gui
  */

class AlertLogger implements Invocable {
    
    /**
     * Values are kept in call order.
     */
    Vector<String> results = new Vector<String>() ;
    
    /**
	 * @see com.ellelia.scripting.Invocable#invoke(com.ellelia.scripting.UserCodeArguments, com.ellelia.api.ScriptingContext)
	 */
	public Object invoke(UserCodeArguments args, ScriptingContext context) {
		Object[] _args = args != null?args.getArgs():null;
		// Calls whose first argument is missing or not a String are ignored. The result is always
		// null.
		if (_args != null && _args.length > 0 && _args[0] instanceof String) {
		    String arg = (String) _args[0] ;
			results.add(arg) ;
		}
		return null;
	}
}
