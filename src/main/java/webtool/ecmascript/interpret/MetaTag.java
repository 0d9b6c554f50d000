/*
 * Exposes a META element. content, name and scheme map to same-named attributes, while httpEquiv
 * is translated to the hyphenated http-equiv attribute for both reading and writing. getAttribute
 * is overridden so that reading a missing name attribute yields an empty string.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Wrapper around a META tag of the HTML document.
 */

public class MetaTag extends ECMATag {
    /**
     * Attribute name behind the script property httpEquiv, used by both the getter and the setter.
     */
    private final static String NL_HTTP_EQUIV = "http-equiv";

    public MetaTag(ECMAInterpreter interpreter,
                    ECMANode parent,
                    BeginAnchor tag)
        throws EcmaScriptException {
        super(interpreter, parent, tag);
    }

    @Override
    protected ESValue getBuiltin(String name) throws EcmaScriptException {
        if (name.equals("httpEquiv")) {
            return getAttribute(MetaTag.NL_HTTP_EQUIV);
        } else if (name.equals("content") ||
            name.equals("name") ||
            name.equals("scheme")) {
            return getAttribute(name);
        } else {
            return super.getBuiltin(name);
        }
    }

    /**
     * Returns an empty string instead of null for a missing name attribute.
     */
    @Override
    protected ESValue getAttribute(String name) {
        ESValue value = super.getAttribute(name);

        // Only name gets the default: a META without a name attribute reads as "". Missing
        // content, scheme or http-equiv still return whatever the superclass gives, which can be
        // null.
        if(value == null) {
            if (name.equals("name")) {
                value = new ESString("");
            }
        }

        return value;
    }

    @Override
    void setDynamicValue(String name, ESValue value) {
        // While modifyStaticHTML is false, every assignment below is skipped.
        if (!modifyStaticHTML) return;
        if (name.equals("content") ||
            name.equals("name") ||
            name.equals("scheme")) {
            if (value == null) {
                tag.removeAttribute(name);
            } else if (value instanceof ESString) {
                tag.setAttribute(name, value.toString());
            }
        } else if (name.equals("httpEquiv")) {
            // Writing null to httpEquiv removes the http-equiv attribute; non-string values are
            // ignored.
            if (value == null) {
                tag.removeAttribute(MetaTag.NL_HTTP_EQUIV);
            } else if (value instanceof ESString) {
                tag.setAttribute(MetaTag.NL_HTTP_EQUIV, value.toString());
            }
        }
    }
}
