/*
 * Exposes a LABEL element to scripts. getBuiltin maps the script property htmlFor onto the HTML
 * "for" attribute and reads accessKey under its own name. setDynamicValue writes those same two
 * properties back into the tag, but only while modifyStaticHTML is set.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Wrapper around a LABEL tag of the HTML document.
 */

public class LabelTag extends ECMATag {
    /**
     * HTML attribute name behind the script property htmlFor; both the getter and the setter
     * translate through it.
     */
    private final static String NL_FOR = "for";

   public LabelTag(ECMAInterpreter interpreter,
                   ECMANode parent,
                   ECMAForm form,
                   BeginAnchor tag)
        throws EcmaScriptException {
        super(interpreter, parent, tag);
        // A null form leaves the label without any form property.
        if (form != null) {
            putProperty("form", form);
        }
    }

    @Override
    protected ESValue getBuiltin(String name) throws EcmaScriptException {
        if (name.equals("htmlFor")) {
            return getAttribute(NL_FOR);
        } else if (name.equals("accessKey")) {
            return getAttribute(name);
        } else
            return super.getBuiltin(name);
    }

    @Override
    void setDynamicValue(String name, ESValue value) {
        // With modifyStaticHTML false, script assignments never reach the underlying tag.
        if (!modifyStaticHTML) return;
        if (name.equals("htmlFor")) {
            // A null value removes the attribute; a value that is not an ESString, such as a
            // number, is ignored and leaves the tag unchanged.
            if (value == null) {
                tag.removeAttribute(NL_FOR);
            } else if (value instanceof ESString) {
                tag.setAttribute(NL_FOR, value.toString());
            }
        } else if (name.equals("accessKey")) {
            if (value == null) {
                tag.removeAttribute(name);
            } else if (value instanceof ESString) {
                tag.setAttribute(name, value.toString());
            }
        }
    }
}
