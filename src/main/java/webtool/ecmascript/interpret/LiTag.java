/*
 * Exposes an LI element: type and value are read from the same-named attributes and, while
 * modifyStaticHTML is set, written back.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Wrapper around an LI tag of the HTML document.
 */

public class LiTag extends ECMATag {

    public LiTag(ECMAInterpreter interpreter,
                 ECMANode parent,
                 BeginAnchor tag)
            throws EcmaScriptException {
        super(interpreter, parent, tag);
    }

    @Override
    protected ESValue getBuiltin(String name) throws EcmaScriptException
    {
        if (name.equals("type")) {
            return getAttribute(name);
        } else if (name.equals("value")) {
            return getAttribute(name);
        } else {
            return super.getBuiltin(name);
        }
    }

    @Override
    void setDynamicValue(String name, ESValue value) {
        if (!modifyStaticHTML) return;
        // Assigning a number, e.g. li.value = 3, changes nothing, because only ESString values are
        // written; null removes the attribute.
        if (name.equals("type") || name.equals("value")) {
            if (value == null) {
                tag.removeAttribute(name);
            } else if (value instanceof ESString) {
                tag.setAttribute(name, value.toString());
            }
        }
    }
}
