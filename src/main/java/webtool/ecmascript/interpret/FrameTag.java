/*
 * Script view of a frame element. contentDocument returns the frame window's document, and
 * noResize is treated as a boolean attribute. A fixed set of frame attributes is read from the
 * HTML tag and, when modifyStaticHTML is set, written back.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

public class FrameTag extends ECMATag {
	/**
	 * May be null; storeMagic compares it with a stored window to treat the frame and its window
	 * as one element.
	 */
	ECMAWindow win;

	public FrameTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag, ECMAWindow win)
			throws EcmaScriptException {
		super(interpreter, parent, tag);
		this.win = win;
	}

	protected ESValue getBuiltin(final String name) throws EcmaScriptException {
		// Without a window, contentDocument falls through to the base lookup.
		if (name.equals("contentDocument") && win != null) {
			return win.getDocument();
		} else if (name.equals("noResize")) {
			return getBooleanAttribute(name);
		} else if (name.equals("frameBorder") || name.equals("longDesc") || name.equals("marginHeight")
				|| name.equals("marginWidth") || name.equals("name") || name.equals("scrolling")
				|| name.equals("src")) {
			return getAttribute(name);
		}
		return super.getBuiltin(name);
	}

	void setDynamicValue(String name, ESValue value) {
		if (!modifyStaticHTML) {
			return;
		}
		if (name.equals("noResize")) {
			// True adds the attribute without a value and false removes it; non-boolean values
			// change nothing.
			if (value instanceof ESBoolean) {
				if (((ESBoolean) value).booleanValue()) {
					tag.setAttribute(name);
				} else {
					tag.removeAttribute(name);
				}
			}
		} else if (name.equals("frameBorder") || name.equals("longDesc") || name.equals("marginHeight")
				|| name.equals("marginWidth") || name.equals("name") || name.equals("scrolling")
				|| name.equals("src")) {
			// Null removes the attribute, a string replaces it, and other values are ignored.
			if (value == null) {
				tag.removeAttribute(name);
			} else if (value instanceof ESString) {
				tag.setAttribute(name, value.toString());
			}
		}

	}
}
