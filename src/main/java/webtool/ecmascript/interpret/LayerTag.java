/*
 * Exposes a LAYER element to scripts. bgColor is read from and, while modifyStaticHTML is set,
 * written to the attribute of the same name. captureEvents returns an object shared through the
 * interpreter.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Wrapper around a LAYER tag of the HTML document.
 */

public class LayerTag extends ECMATag
{

    public LayerTag(ECMAInterpreter interpreter,
                     ECMANode parent,
                     BeginAnchor tag)
        throws EcmaScriptException {
        super(interpreter, parent, tag);
    }

    @Override
    protected ESValue getBuiltin(String name) throws EcmaScriptException
    {
        ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
        if (name.equals("captureEvents")) {
            // Created on first access and stored on the interpreter, so every layer tag reading
            // captureEvents gets the same instance.
            if (interpreter.captureEvents == null) {
                interpreter.captureEvents = new CaptureEvents(interpreter);
            }
            return interpreter.captureEvents;
        }
        else if (name.equals("bgColor")) {
            return getAttribute(name);
        } else {
            return super.getBuiltin(name);
        }
    }

    @Override
    void setDynamicValue(String name, ESValue value) {
        if (!modifyStaticHTML) return;
        if (name.equals("bgColor")) {
            // Null removes bgColor and non-string values, e.g. a number, are ignored. Every other
            // name, captureEvents included, is ignored by this setter.
            if (value == null) {
                tag.removeAttribute(name);
            } else if (value instanceof ESString) {
                tag.setAttribute(name, value.toString());
            }
        }
    }
}
