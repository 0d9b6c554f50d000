/*
 * Script object for an img element that is also handled as a form element. Each assignment first
 * goes through setDynamicValue, which rewrites the parsed tag when modifyStaticHTML is set.
 * Assignments to src and lowsrc are then passed to the interpreter's modifiedImage, and the value
 * it returns, not the script's, is what gets stored. Reads map isMap to a boolean attribute,
 * report complete as true, and return the remaining image attributes as strings.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

import com.ellelia.html.BeginAnchor;

import webtool.link.ImageLink;

/**
 * A builtin Esma object for <img> tags.
 */
public class ImageTag extends ECMAFormElement {

	public ImageTag(ECMAInterpreter evaluator,
	                ECMATag parent,
	                ECMAForm form,
	                BeginAnchor tag)
			throws EcmaScriptException {
		super(evaluator, parent, form, tag);
	}

	public void putProperty(String name, ESValue value, int hash)
			throws EcmaScriptException {

		// The tag is updated with the script's original value here, before modifiedImage may
		// replace it for the stored property.
		setDynamicValue(name, value);

		if (name.equals("lowsrc")) {
			try {
				ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
				value = interpreter.modifiedImage(value, ImageLink.IMG_LOWSRC);

				// A null result from modifiedImage means the property is not stored at all, even
				// though the tag may already have been changed above.
				if (value == null) {
					return;
				}
			} catch (InterruptedException e) {
				// Interrupts while modifiedImage runs are rethrown as an
				// EcmaScriptInterruptedException wrapping the original.
				throw new EcmaScriptInterruptedException(e);
			}
		} else if (name.equals("src")) {
			try {
				ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
				value = interpreter.modifiedImage(value, ImageLink.IMG_SRC);

				if (value == null) {
					return;
				}
			} catch (InterruptedException e) {
				throw new EcmaScriptInterruptedException(e);
			}
		}

		super.putProperty(name, value, hash);
	}

	protected ESValue getBuiltin(String name)
			throws EcmaScriptException {

		if (name.equals("isMap")) {
			return getBooleanAttribute(name);
		} else if (name.equals("complete")) {
			/* Images are always reported as complete. */
			return ESBoolean.makeBoolean(true);
		} else if (name.equals("align") ||
		           name.equals("alt") ||
		           name.equals("border") ||
		           name.equals("height") ||
		           name.equals("hspace") ||
		           name.equals("longDesc") ||
		           name.equals("lowsrc") ||
		           name.equals("src") ||
		           name.equals("useMap") ||
		           name.equals("vspace") ||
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

		// complete and isMap take booleans: true adds the bare attribute and false removes it.
		// name can be written here even though getBuiltin does not list it.
		if (name.equals("complete") || name.equals("isMap")) {
			if (value instanceof ESBoolean) {
				if (((ESBoolean)value).booleanValue()) {
					tag.setAttribute(name);
				} else {
					tag.removeAttribute(name);
				}
			}
		} else if (name.equals("align") ||
		           name.equals("alt") ||
		           name.equals("border") ||
		           name.equals("height") ||
		           name.equals("hspace") ||
		           name.equals("longDesc") ||
		           name.equals("lowsrc") ||
		           name.equals("name") ||
		           name.equals("src") ||
		           name.equals("useMap") ||
		           name.equals("vspace") ||
		           name.equals("width")) {
			// Null removes the attribute; a non-string value leaves it unchanged.
			if (value == null) {
				tag.removeAttribute(name);
			} else if (value instanceof ESString) {
				tag.setAttribute(name, value.toString());
			}
		}
	}
}
