/*
 * Exposes a LINK element. disabled is handled as a boolean attribute, while the eight string
 * properties map to same-named attributes. setDynamicValue changes the tag only while
 * modifyStaticHTML is set.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Wrapper around a LINK tag of the HTML document.
 */

public class LinkTag extends ECMATag {

    public LinkTag(ECMAInterpreter interpreter,
                     ECMANode parent,
                     BeginAnchor tag)
        throws EcmaScriptException {
        super(interpreter, parent, tag);
    }

    @Override
    protected ESValue getBuiltin(String name) throws EcmaScriptException {
        if (name.equals("disabled")) {
            return getBooleanAttribute(name);
        } else if (name.equals("charset") ||
            name.equals("href") ||
            name.equals("hreflang") ||
            name.equals("media") ||
            name.equals("rel") ||
            name.equals("rev") ||
            name.equals("target") ||
            name.equals("type")) {
            return getAttribute(name);
        } else {
            return super.getBuiltin(name);
        }
    }

    @Override
    void setDynamicValue(String name, ESValue value) {
        if (!modifyStaticHTML) return;
        if (name.equals("disabled")) {
            // A true value adds disabled with no value and false removes it. Null or a string such
            // as "true" is ignored, so, unlike the string properties, disabled cannot be cleared
            // by assigning null.
            if (value instanceof ESBoolean) {
                boolean b = ((ESBoolean) value).booleanValue();
                if (b) {
                    tag.setAttribute(name);
                } else {
                    tag.removeAttribute(name);
                }
            }
        } else if (name.equals("charset") ||
            name.equals("href") ||
            name.equals("hreflang") ||
            name.equals("media") ||
            name.equals("rel") ||
            name.equals("rev") ||
            name.equals("target") ||
            name.equals("type")) {
            // For the string properties, null removes the attribute and only ESString values are
            // written, so link.href = 5 leaves href unchanged.
            if (value == null) {
                tag.removeAttribute(name);
            } else if (value instanceof ESString) {
                tag.setAttribute(name, value.toString());
            } 
        }
    }
}
