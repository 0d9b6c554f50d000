/*
 * Script object for an iframe element, tied to the ECMAWindow that holds the frame's content.
 * Assigning src first reports the new location to the interpreter's handler and then stores the
 * property as usual. Reading contentDocument or contentWindow returns that window's document or
 * the window itself. The listed presentation attributes are read from the parsed tag and, when
 * modifyStaticHTML is set, written back to it.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESNull;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

import com.ellelia.html.BeginAnchor;

/**
 * A builtin Esma object for the <iframe> tag.
 */
public class IFrameTag extends ECMATag {

	/**
	 * Window for the frame's content; when null, contentDocument and contentWindow both read as
	 * null.
	 */
	ECMAWindow win;

	public IFrameTag(ECMAInterpreter evaluator,
	                 ECMANode parent,
	                 BeginAnchor tag,
	                 ECMAWindow win)
	                throws EcmaScriptException {
		super(evaluator, parent, tag);
		this.win = win;
	}

	public void putProperty(String name, ESValue value, int hash)
			throws EcmaScriptException {

		/* Setting src notifies the handler that the iframe's location
			changed. */

		if (name.equals("src")) {
			try {
				ECMAInterpreter ei = (ECMAInterpreter) evaluator;

				// The handler is told only when one is set and hooks are not suppressed, and it
				// receives the current document's base string along with the new value's text. The
				// property is stored afterwards in either case.
				if ((ei.handler != null) && (!ECMAInterpreter.hookSuppress)) {
					String base = ei.currentDocument.getBaseString();
					String text = value.toString();
					ei.handler.locationChanged(win, base, text, null, null);
				}
			} catch (InterruptedException e) {
				// An interrupt during the handler call is rethrown as an
				// EcmaScriptInterruptedException wrapping the original.
				throw new EcmaScriptInterruptedException(e);
			}
		}

		super.putProperty(name, value, hash);
	}

	protected ESValue getBuiltin(String name)
			throws EcmaScriptException {

		if (name.equals("contentDocument")) {
			if (win != null) {
				return win.getDocument();
			} else {
				return ESNull.theNull;
			}
		} else if (name.equals("contentWindow")) {
			if (win != null) {
				return win;
			} else {
				return ESNull.theNull;
			}
		} else if (name.equals("align") ||
		           name.equals("frameBorder") ||
		           name.equals("height") ||
		           name.equals("longDesc") ||
		           name.equals("marginHeight") ||
		           name.equals("marginWidth") ||
		           name.equals("name") ||
		           name.equals("scrolling") ||
		           name.equals("src") ||
		           name.equals("width")) {
			return getAttribute(name);
		} else {
			return super.getBuiltin(name);
		}
	}

	void setDynamicValue(String name, ESValue value) {
		if (!modifyStaticHTML) {
			return;
		}

		if (name.equals("align") ||
		    name.equals("frameBorder") ||
		    name.equals("height") ||
		    name.equals("longDesc") ||
		    name.equals("marginHeight") ||
		    name.equals("marginWidth") ||
		    name.equals("name") ||
		    name.equals("scrolling") ||
		    name.equals("src") ||
		    name.equals("width")) {
			// Null removes the attribute, a string value sets it, and other types are ignored.
			if (value == null) {
				tag.removeAttribute(name);
			} else if (value instanceof ESString) {
				tag.setAttribute(name, value.toString());
			}
		}
	}
}
