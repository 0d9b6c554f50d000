/*
 * Implements attachEvent: it checks the event name against what the target kind supports and, if
 * the name is accepted, wraps the script function in an EventHandler registered with HTCBehaviors.
 * It returns script true after registration; in every other case it logs the reason and returns
 * false.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ConstructedFunctionObject;
import FESI.Data.ESBoolean;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import webtool.app.WebtoolConstants;
import webtool.html.HTMLLinkReader;

public class AttachEvent extends BuiltinFunctionObject implements ECMAConstants {
	
	  //-------------------------------------------------
	  // NL Strings
	  //-------------------------------------------------
	    
	private static final String STR_ATTACH_EVENT_EXPECTS_TWO = WebtoolConstants.get("attachevent.expects.two.arguments");
	private static final String STR_UNSUPPORTED = WebtoolConstants.get("unsupported");
	
	private static final String NL_ATTACH_EVENT = "attachEvent(";
	private static final String NL_NOT_IMPLEMENTED_ECMATAG = ") is not implemented for ECMATag";
    private static final String NL_NOT_IMPLEMENTED_ECMAWINDOW = ") is not implemented for ECMAWindow";
    private static final String NL_NOT_IMPLEMENTED = ") is not implemented.";

    //-------------------------------------------------		
		
	public AttachEvent (ECMAInterpreter ei) {
 		super(ei.getFunctionPrototype(), ei, "attachEvent", 0);
	}

	public ESValue callFunction (ESObject o, ESValue[] args) throws EcmaScriptException {
		if (args.length != 2) {
			throw new EcmaScriptException(STR_ATTACH_EVENT_EXPECTS_TWO);
		}
		String event = args[0].toString();	
		// Only script-defined functions are accepted; built-in functions or strings are logged and
		// refused.
		if (!(args[1] instanceof ConstructedFunctionObject)) {
			AppLogger.firewall(STR_UNSUPPORTED + " " + Util.debugString(args[1]));
			return ESBoolean.makeBoolean(false);
		}
		// Tags and documents accept any name listed in HTMLLinkReader.eventTags, compared ignoring
		// case. Windows accept only onload and onunload. All other objects are refused.
		if (o instanceof ECMATag || o instanceof ECMADocument) {
			boolean hit = false;
			for (int i = 0; i < HTMLLinkReader.eventTags.length; i++) {
				if (event.equalsIgnoreCase(HTMLLinkReader.eventTags[i])) {
					hit = true;
					break;
				}
			}
			if (!hit) {
				AppLogger.firewall(NL_ATTACH_EVENT + event + NL_NOT_IMPLEMENTED_ECMATAG);
				return ESBoolean.makeBoolean(false);
			}
		}else if (o instanceof ECMAWindow) {
			if (!event.equalsIgnoreCase("onload") && !event.equalsIgnoreCase("onunload")) {
				AppLogger.firewall(NL_ATTACH_EVENT + event + NL_NOT_IMPLEMENTED_ECMAWINDOW);
				return ESBoolean.makeBoolean(false);
			}
		}else {
			AppLogger.firewall(NL_ATTACH_EVENT + event + NL_NOT_IMPLEMENTED);
			return ESBoolean.makeBoolean(false);
		}
		// The event name is passed in the case the script used, not the case of the listed name.
		HTCBehaviors.addHandler(o, new EventHandler((ECMAInterpreter)evaluator, event, (ConstructedFunctionObject)args[1]));
		return ESBoolean.makeBoolean(true);
	}
}
