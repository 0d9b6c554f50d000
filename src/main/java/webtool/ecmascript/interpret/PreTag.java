/*
 * Exposes a PRE element's width attribute to scripts: reading "width" returns the tag's attribute,
 * and every other name falls through to the parent class. Assignments reach the underlying tag
 * only while modifyStaticHTML is set.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * ECMAScript object representation of a HTML <PRE> tag
 *
 */
public class PreTag extends ECMATag {
    public PreTag(ECMAInterpreter anInterpreter,
                  ECMANode parentNode,
                  BeginAnchor tag)
            throws EcmaScriptException {
        super(anInterpreter, parentNode, tag);
    }

    protected ESValue getBuiltin(String pname) throws EcmaScriptException {
        if (pname.equals("width")) return getAttribute(pname);
        return super.getBuiltin(pname);
    }

    void setDynamicValue(String pname, ESValue value) {
        if (!modifyStaticHTML) return;
        if (pname.equals("width")) {
            // A null value removes the attribute, and a value that is not an ESString is ignored,
            // so a numeric width is never written.
            if (value == null) tag.removeAttribute(pname);
            else if (value instanceof ESString)
                tag.setAttribute(pname, value.toString());
        }
    }
}
