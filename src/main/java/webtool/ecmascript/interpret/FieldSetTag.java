/*
 * Sets the fieldset's form property to its form, or to null when there is none, so scripts never
 * read undefined there.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESNull;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

public class FieldSetTag extends ECMATag {
	public FieldSetTag(ECMAInterpreter interpreter, ECMANode parent, ECMAForm form, BeginAnchor tag)
			throws EcmaScriptException {
		super(interpreter, parent, tag);
		if (form == null) {
			putProperty("form", ESNull.theNull);
		} else {
			putProperty("form", form);
		}
	}
}
