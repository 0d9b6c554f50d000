/*
 * Script view of an HTML basefont element that reads color, face and size from the tag and, when
 * modifyStaticHTML is set, writes string values back or removes the attribute when the value is
 * null.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

public class BaseFontTag extends ECMATag {
    	
	public BaseFontTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag) throws EcmaScriptException {
		super (interpreter, parent, tag);
	}

	protected ESValue getBuiltin(String name) throws EcmaScriptException  {
		if (name.equals("color") || name.equals("face") || name.equals("size")) {
			return getAttribute(name);
		}else {	
			return super.getBuiltin(name);
		}	
	}

	void setDynamicValue(String name, ESValue value) {
		if (!modifyStaticHTML) return;
		if (name.equals("color") || name.equals("face") || name.equals("size")) {
			if (value == null) {
				tag.removeAttribute(name);
			} else if (value instanceof ESString) {
				tag.setAttribute(name, value.toString());
			}
		}
	}
}
