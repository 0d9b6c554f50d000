/*
 * Pairs a script object with the EventHandler attached to it, and describes the pair for display
 * as the cause followed by the handler script in brackets.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESObject;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

public class Behavior {
	
//  ------------------------------------------------
//  NL Strings
//  ------------------------------------------------

  private static final String NL_DOCUMENT = "document:";
  private static final String NL_UNEXPECTED_CASE = "Unexpected case: ";
  
//  ------------------------------------------------
	
	private ESObject source;
	private EventHandler handler;
	
	public Behavior(ESObject source, EventHandler handler) {
		this.source = source;
		this.handler = handler;	
	}
	
	public ESObject getSource() {
		return source;
	}
	
	public String toString() {
		return getCause() + " [" + handler.getScript() + "]";
	}
	
	/**
	 * For a tag, the cause is the lowercased tag name plus the event, so an IMG tag with onclick
	 * gives "img:onclick". A document gives "document:" plus the event. Any other source is logged
	 * and yields the bare event name.
	 */
	public String getCause() {
		if (source instanceof ECMATag) {
			return ((ECMATag)source).tag.getTag().toLowerCase() + ":" + handler.getEvent();	
		}else if (source instanceof ECMADocument) {
			return NL_DOCUMENT + handler.getEvent();
		}else {
			AppLogger.firewall(NL_UNEXPECTED_CASE + Util.debugString(source));
			return handler.getEvent();
		}
	}
	
	public String getScript() {
		return handler.getScript();
	}

}
