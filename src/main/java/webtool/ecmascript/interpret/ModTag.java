/*
 * Exposes an INS or DEL element: cite and dateTime are read from and, while modifyStaticHTML is
 * set, written to the attributes of the same names.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Wrapper around an INS or DEL tag of the HTML document.
 */

public class ModTag extends ECMATag {

    public ModTag(ECMAInterpreter interpreter,
                    ECMANode parent,
                    BeginAnchor tag)
        throws EcmaScriptException {
        super(interpreter, parent, tag);
    }

    @Override
    protected ESValue getBuiltin(String name) throws EcmaScriptException {
        if (name.equals("cite") ||
            name.equals("dateTime")) {
            return getAttribute(name);
        } else {
            return super.getBuiltin(name);
        }
    }

    @Override
    void setDynamicValue(String name, ESValue value) {
        if (!modifyStaticHTML) return;
        if (name.equals("cite") ||
            name.equals("dateTime")) {
            // Null removes the attribute and only ESString values are written, so assigning a Date
            // object to dateTime leaves the tag unchanged.
            if (value == null) {
                tag.removeAttribute(name);
            } else if (value instanceof ESString) {
                tag.setAttribute(name, value.toString());
            }
        }
    }
}
