/*
 * Wraps a tag whose compact attribute scripts read as a boolean. When static HTML modification is
 * enabled, boolean writes to compact set or remove that attribute on the underlying anchor.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

public class DListTag extends ECMATag {

    public DListTag (ECMAInterpreter interpreter, ECMANode parent,
    BeginAnchor tag) throws EcmaScriptException {
        super (interpreter, parent, tag);
    }

    protected ESValue getBuiltin (String name) throws EcmaScriptException {
        if (name.equals ("compact"))
            return getBooleanAttribute (name);
        return super.getBuiltin (name);
    }

    void setDynamicValue (String name, ESValue value) {
        // With modification disabled every write is dropped; other names and non-boolean values
        // are ignored as well.
        if (!modifyStaticHTML) return;

        if (name.equals ("compact") && value instanceof ESBoolean) {
            if (((ESBoolean) value).booleanValue()) tag.setAttribute (name);
            else tag.removeAttribute (name);
        }
    }
}
