/*
 * Script view of an HTML area element: its attributes are read from the tag, a few members are
 * function objects shared through the interpreter, and writes to the listed attributes can be
 * copied back into the tag markup.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESNumber;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

public class AreaTag extends ECMATag {
    	
	public AreaTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag) throws EcmaScriptException {
		super (interpreter, parent, tag);
	}

	/**
	 * click, onmouseout and onmouseover are created lazily on the interpreter and then reused by
	 * every area tag of that interpreter. x and y always read as 0, and noHref is read as a
	 * boolean attribute.
	 */
	protected ESValue getBuiltin(String name) throws EcmaScriptException  {
		ECMAInterpreter interpreter = (ECMAInterpreter)evaluator;
		if (name.equals("click")) {
			if (interpreter.click == null) interpreter.click = new ClickMethod(interpreter); 
			return interpreter.click;
		}else if (name.equals("accessKey") || name.equals("alt") || name.equals("coords") || name.equals("shape") || name.equals("tabIndex") || name.equals("target")) {
			return getAttribute(name);
		}else if (name.equals("noHref")) {
			return getBooleanAttribute(name);
		}else if (name.equals("x") || name.equals("y")) {
			return new ESNumber(0);
		}else if (name.equals("onmouseout")) {
			if (interpreter.onMouseOut == null) interpreter.onMouseOut = new FunctionStub(interpreter, "onmouseout");
			return interpreter.onMouseOut;
		}else if (name.equals("onmouseover")) {
			if (interpreter.onMouseOver == null) interpreter.onMouseOver = new FunctionStub(interpreter, "onmouseover");
			return interpreter.onMouseOver;
		}else {	
			return super.getBuiltin(name);
		}	
	}
	
	void setDynamicValue(String name, ESValue value) {
		if (!modifyStaticHTML) return;
		// The write list is wider than the read list in getBuiltin: URL parts such as href, host,
		// pathname or search are copied into the tag here as well. Null removes the attribute, a
		// string sets it, and other types are ignored.
		if (name.equals("accessKey") || name.equals("alt") || name.equals("coords") || name.equals("hash") || name.equals("host") || name.equals("hostname") || name.equals("href") || name.equals("noHref") || name.equals("pathname") || name.equals("port") || name.equals("protocol") || name.equals("search") || name.equals("shape") || name.equals("tabIndex") || name.equals("target")) {
			if (value == null) {
				tag.removeAttribute(name);
			} else if (value instanceof ESString) {
				tag.setAttribute(name, value.toString());
			}
		}
	}

}
