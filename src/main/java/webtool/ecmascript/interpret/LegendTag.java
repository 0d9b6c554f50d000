/*
 * Exposes a LEGEND element. accessKey and align are read from and, while modifyStaticHTML is set,
 * written to attributes of the same names. An enclosing form, when one is given, becomes the form
 * property.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Wrapper around a LEGEND tag of the HTML document.
 */

public class LegendTag extends ECMATag {

    public LegendTag(ECMAInterpreter interpreter,
                     ECMANode parent,
                     ECMAForm form,
                     BeginAnchor tag)
        throws EcmaScriptException {
        super(interpreter, parent, tag);
        if (form != null) {
            putProperty("form", form);
        }
    }

    @Override
    protected ESValue getBuiltin(String name) throws EcmaScriptException {
        // The getter and the setter list the same two names; a property added to one list without
        // the other becomes read-only or write-only.
        if (name.equals("accessKey") ||
            name.equals("align")) {
            return getAttribute(name);
        } else {
            return super.getBuiltin(name);
        }
    }

    @Override
    void setDynamicValue(String name, ESValue value) {
        if (!modifyStaticHTML) return;
        if (name.equals("accessKey") ||
            name.equals("align")) {
            // Setting null deletes the attribute; only ESString values are written, and others
            // leave the tag as it was.
            if (value == null) {
                tag.removeAttribute(name);
            } else if (value instanceof ESString) {
                tag.setAttribute(name, value.toString());
            }
        }
    }
}
