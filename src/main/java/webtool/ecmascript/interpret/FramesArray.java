/*
 * Frame lookups by name try the array first. When that yields null, script null or undefined, they
 * ask the parent window, so names defined on the window also resolve through the frames array.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESNull;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class FramesArray extends ECMAArray {
	ECMAWindow parent;

	public FramesArray(ECMAInterpreter interpreter, ECMAWindow parent) throws EcmaScriptException {
		super(interpreter);
		this.parent = parent;
	}

	public ESValue getProperty(String name, int hash) throws EcmaScriptException {
		ESValue value = super.getProperty(name, hash);
		if (value == null || value == ESNull.theNull || value == ESUndefined.theUndefined) {
			return parent.getProperty(name, hash);
		} else {
			return value;
		}
	}
}
