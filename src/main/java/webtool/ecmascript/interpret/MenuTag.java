/*
 * Exposes a MENU element whose only own property, compact, is a boolean attribute. getBuiltin
 * reads it through getBooleanAttribute. While modifyStaticHTML is set, setDynamicValue adds it for
 * true and removes it for false.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Wrapper around a MENU tag of the HTML document.
 */

public class MenuTag extends ECMATag {

    public MenuTag(ECMAInterpreter interpreter,
                 ECMANode parent,
                 BeginAnchor tag)
        throws EcmaScriptException {
        super(interpreter, parent, tag);
    }

    @Override
    protected ESValue getBuiltin(String name) throws EcmaScriptException {
        if (name.equals("compact")) {
            return getBooleanAttribute(name);
        } else {
            return super.getBuiltin(name);
        }
    }

    @Override
    void setDynamicValue(String name, ESValue value) {
        if (!modifyStaticHTML) return;
        if (name.equals("compact")) {
            // Only ESBoolean values count: null, a number or the string "false" leave the tag
            // unchanged.
            if (value instanceof ESBoolean) {
                boolean b = ((ESBoolean) value).booleanValue();
                if (b) {
                    tag.setAttribute(name);
                } else {
                    tag.removeAttribute(name);
                }
            }
        }
    }
}
